package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps the ad-free subscription state. It queries Google Play Billing, checks the purchase
 * signature on a server in the background, stores the result in the "map" preferences and
 * announces it by local broadcast. Every entry point returns early once destroy() has cleared the
 * context, client or handler.
 */
public class DisableAdsOptionStateManager implements PurchasesUpdatedListener {


    /**
     * Returns the product ID by getting from strings.xml resource file
     */
    private String getProductId( Context context )
    {
        // An empty value makes queryPurchases announce the option as off, and makes
        // checkFreeTrialEligibility do nothing.
        return context.getString( ResourceIds2.productIdOfDisableAdsOption );
    }

    /**
     * Whether billing setup has finished. While it is false, each operation starts a connection
     * and re-runs itself once setup succeeds. Billing callbacks write it and callers read it, so
     * it is volatile with synchronized accessors.
     */
    private volatile boolean connected = false;

    private synchronized void setConnected( boolean connected )
    {
        this.connected = connected;
    }

    private synchronized boolean isConnected()
    {
        return connected;
    }

    private ExecutorService executor;
    /**
     * Only the latest verification is tracked. startVerification cancels the previous one before
     * it submits a new one.
     */
    private Future pendingVerification;

    /**
     * Cancelling interrupts the worker thread. VerificationTask checks that flag and skips posting
     * a result, so a task cancelled in time publishes nothing.
     */
    public void cancelPendingVerification()
    {
        if ( pendingVerification == null )
            return;

        if ( !pendingVerification.isCancelled() && !pendingVerification.isDone() )
            pendingVerification.cancel( true );
    }

    /**
     * Stored in preferences by its identifying code, so the codes 0, 1 and 2 must not change.
     */
    public enum SignatureVerificationState
    {
        NotYet,
        Valid,
        Invalid;

        /**
         * Unknown codes, for example 7, map to NotYet, so a bad stored value only forces a new
         * verification.
         */
        public static SignatureVerificationState getEnum( int value )
        {
            switch ( value ) {
            case 0:
                return NotYet;

            case 1:
                return Valid;

            case 2:
                return Invalid;

            default:
                break;
            }

            return NotYet;
        }

        /**
         * Inverse of getEnum. The -1 is never returned, since all three constants are handled.
         */
        public int getIdentifyingCode()
        {
            switch ( this )
            {
            case NotYet:
                return 0;

            case Valid:
                return 1;

            case Invalid:
                return 2;

            default:
                break;
            }

            return -1;
        }
    }

    /**
     * One purchase held as JSON text plus its signature, together with the verification state
     * known for that exact pair.
     */
    public static class SubscriptionState {
        public SubscriptionState( String purchaseJson, String signature, SignatureVerificationState verificationState )
        {
            this.purchaseJson = purchaseJson;
            this.signature = signature;
            this.verificationState = verificationState;
        }
        public String purchaseJson;
        public String signature;
        public SignatureVerificationState verificationState;

        /**
         * Two states are the same purchase when both JSON and signature are equal text. The
         * verification state is ignored. A state with a null JSON or signature matches nothing,
         * not even itself.
         */
        public boolean matchesPurchase(SubscriptionState rhs )
        {
            if ( this.purchaseJson == null || this.signature == null )
                return false;

            return this.purchaseJson.equals( rhs.purchaseJson ) && this.signature.equals(rhs.signature );
        }

        public String getPurchaseToken()
        {
            // Returns null for empty or unparsable JSON, or when the purchaseToken key is absent.
            if ( TextUtils.isEmpty( this.purchaseJson ) )
                    return null;
            try {
                final JSONObject jsonObj = new JSONObject( this.purchaseJson);

                return jsonObj.getString( "purchaseToken");
            } catch ( Exception e ) {}

            return null;
        }
        public boolean needsAcknowledgement()
        {
            // True only for a purchased purchase whose signature was verified Valid and whose JSON
            // carries acknowledged=false. A missing key or unparsable JSON means there is nothing
            // to acknowledge.
            if ( TextUtils.isEmpty( this.purchaseJson ) )
                return false;

            try {
                final JSONObject jsonObj = new JSONObject( this.purchaseJson);

                if ( !jsonObj.has( "acknowledged"))
                    return false;

                return isPurchased() && verificationState ==
                        SignatureVerificationState.Valid &&
                        !jsonObj.getBoolean( "acknowledged");
            } catch ( Exception e ) {}

            return false;
        }

        /**
         * The ad-free option is on only for a purchased subscription whose signature the server
         * verified as valid.
         */
        public boolean isDisableAdsOptionEnabled()
        {
            return isPurchased() && verificationState == SignatureVerificationState.Valid;
        }

        /**
         * Checks if the state of this instance represents the purchased successfully or not
         */
        public boolean isPurchased()
        {
            // Empty or unparsable JSON, or a missing purchaseState key, counts as not purchased.
            if ( TextUtils.isEmpty( this.purchaseJson ) )
                return false;

            try {
                JSONObject jsonObj = new JSONObject( this.purchaseJson);

                // In the purchase JSON, a purchaseState of 0 means purchased
                if ( jsonObj.getInt( "purchaseState" ) == 0 )
                    return true;

                return  false;
            } catch ( Exception e ) {}

            return false;
        }
        /**
         * Equal means the same purchase and the same verification state. publishState relies on
         * this to skip rewriting preferences when nothing changed.
         */
        @Override
        public boolean equals(Object so )
        {
            if ( so == null || !(so instanceof  SubscriptionState ) )
                return false;

            SubscriptionState s = (SubscriptionState) so;

            return matchesPurchase( s) && verificationState == s.verificationState;
        }
    }
    /**
     * Async connection initializer of the billing client for purchases
     */
    volatile BillingClient billingClient;

    // Handler on the main thread for retries and result delivery
    Handler handler = new Handler( Looper.getMainLooper() );

    // Context
    Context context;

    // Retries the purchase query after the billing service got disconnected
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            queryPurchases();
        }
    };

    private boolean destroyed = false;

    public boolean isDestroyed()
    {
        return destroyed;
    }
    /**
     * The constructor
     */
    public DisableAdsOptionStateManager(Context hostContext )
    {
        context = hostContext;
        // This manager is the PurchasesUpdatedListener. The billing library requires
        // enablePendingPurchases() before build().
        billingClient = BillingClient.newBuilder( hostContext).enablePendingPurchases().setListener( this).build();
        destroyed = false;
    }

    /**
     * Release the resources
     */
    public void destroy()
    {
        // Order matters. Stop the executor and the pending retry first. Then end the connection
        // while billingClient is still set, because endConnection reads it. Only then null the
        // fields, after which later calls and any still-running task return early.
        destroyed = true;
        if ( executor != null )
            executor.shutdownNow();

        if ( handler != null )
            handler.removeCallbacks( retryRunnable );

        endConnection();

        executor = null;
        billingClient = null;
        context = null;
        handler = null;
    }

    /**
     * Get the state of this purchase and set-up what happens after the purchase.
     */
    public void queryPurchases()
    {
        // Fields are copied to locals so a concurrent destroy() cannot null them halfway through.
        // Each entry point repeats this check.
        final Context context = this.context;
        final BillingClient client = this.billingClient;
        final Handler handler = this.handler;

        if ( client == null || context == null || handler == null )
            return;

        final String productId = getProductId( context );

        // With no product ID configured, the option is announced as off without contacting
        // billing.
        if ( TextUtils.isEmpty( productId) )
            broadcastState( context, false, SignatureVerificationState.NotYet );
        else if ( !isConnected() ) {

            // Init a new connection and call this method again if successfully connected
            client.startConnection( new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult ) {

                    // Is connection success
                    if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {

                        // Set the flag indicates that the connection is set up
                        setConnected( true );

                        // Re-entry now takes the connected branch.
                        queryPurchases();
                    }
                    else // fall back to the stored state if not successful
                    {
                        setConnected( false );

                        // When setup fails, the last stored state is verified and announced again,
                        // so listeners still get an answer.
                        applyStoredState();
                    }
                }

                // Schedules queryPurchases on the main thread after 1500 ms. destroy() removes a
                // retry that is still pending.
                @Override
                public void onBillingServiceDisconnected() {

                    // Set the flag indicates that the connection falls
                    setConnected( false );

                    // Start a retry 1.5 seconds later
                    if (retryRunnable != null)
                        handler.postDelayed(retryRunnable, 1500);
                }
            } );
        }
        else {

            // First check if the subscription feature is currently available
            final BillingResult ser = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS );

            // Subscription check failed
            if ( ser.getResponseCode() != BillingClient.BillingResponseCode.OK )
            {
                // Without subscription support, fall back to the stored state.
                applyStoredState();
                return;
            }

            // Only subscriptions are listed here.
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType( BillingClient.ProductType.SUBS ).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases ) {

                    // Get the state of the purchase with the product id
                    if ( result.getResponseCode() == BillingClient.BillingResponseCode.OK )
                    {
                        SubscriptionState newState = null;

                        if (purchases != null )
                            for (Purchase purchase : purchases ) {
                                final List<String> products = purchase.c();

                                if ( products == null )
                                    continue;

                                // The first purchase that names the configured product wins; later
                                // ones are ignored.
                                if ( products.stream().anyMatch(p  -> p != null && p.equals( productId )))
                                {
                                    // Each fresh purchase starts as NotYet. VerificationTask
                                    // reuses the stored result when the JSON and signature are
                                    // unchanged, and calls the server otherwise.
                                    newState = new SubscriptionState(purchase.b(),
                                            purchase.f(), SignatureVerificationState.NotYet );
                                    break;
                                }
                            }

                        // Purchase doesn't exist
                        if ( newState == null )
                        {
                            // No matching subscription, so the stored purchase is dropped. This
                            // keeps a later fallback to stored state from turning the option back
                            // on.
                            clearStoredState( context );

                            broadcastState( context, false, SignatureVerificationState.NotYet );
                        }
                        else // Purchase found, notify it and Start the signature verification
                            startVerification( newState );
                    }
                    else
                        applyStoredState();
                }
            } );
        }
    }

    /**
     * Purchase updates are ignored; the state is refreshed only through queryPurchases.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases ) {
    }

    /**
     * Acknowledge in-app billing purchases
     */
    public void acknowledgePurchase( String purchaseToken )
    {
        final Context context = this.context;
        final BillingClient client = this.billingClient;
        final Handler handler = this.handler;

        if ( client == null || context == null || handler == null )
            return;

        // Same connect-then-re-run pattern as queryPurchases. If setup fails, this method makes no
        // further attempt.
        if ( !isConnected() ) {

            // Init a new connection and call this method again if successfully connected
            client.startConnection( new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult ) {

                    // Is connection success
                    if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {

                        // Set the flag indicates that the connection is set up
                        setConnected( true );

                        acknowledgePurchase( purchaseToken);
                    }
                    else // connection failed
                    {
                        setConnected( false );
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                    // Set the flag indicates that the connection falls
                    setConnected( false );

                    // Start a retry 1.5 seconds later
                    if (retryRunnable != null)
                        handler.postDelayed(retryRunnable, 1500);
                }
            } );
        }
        else {

            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken( purchaseToken ).build(), new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse( BillingResult result) {

                    result.getResponseCode();
                }
            } );
        } // End of if ( !isConnected() )...
    }

    /**
     * Queries the details of a single SKU of the given type
     */
    public void querySkuDetails( String skuType, String sku, SkuDetailsResponseListener listener )
    {
        final Context context = this.context;
        final BillingClient client = this.billingClient;
        final Handler handler = this.handler;

        // The listener is answered with ERROR after destroy(), and with SERVICE_UNAVAILABLE if
        // setup fails.
        if ( client == null || context == null || handler == null ) {
            listener.onSkuDetailsResponse( BillingResult.newBuilder()
                    .setResponseCode( BillingClient.BillingResponseCode.ERROR )
                    .setDebugMessage( "App Inside Error" ).build(), null );
            return;
        }

        if ( !isConnected() ) {

            // Init a new connection and call this method again if successfully connected
            client.startConnection( new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult ) {

                    // Is connection success
                    if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {

                        // Set the flag indicates that the connection is set up
                        setConnected( true );

                        querySkuDetails( skuType, sku, listener );
                    }
                    else // report the failure to the listener
                    {
                        setConnected( false );

                        final BillingResult failure = BillingResult.newBuilder()
                                .setResponseCode( BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE )
                                .setDebugMessage( "App Inside Error" ).build();

                        listener.onSkuDetailsResponse( failure, null );
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                    // Set the flag indicates that the connection falls
                    setConnected( false );

                    // Start a retry 1.5 seconds later
                    if (retryRunnable != null)
                        handler.postDelayed(retryRunnable, 1500);
                }
            } );
        }
        else {

            // The API takes a list, so a one-element list queries just this SKU.
            List<String> skus = new ArrayList<>();
            skus.add( sku );

            client.querySkuDetailsAsync( SkuDetailsParams.newBuilder().setType( skuType ).setSkusList( skus ).build(), listener );
        }
    }

    public static SubscriptionState loadSubscriptionState( Context context )
    {
        // Load the state from the shared preference
        SharedPreferences sharedPref = context.getSharedPreferences( "map", Context.MODE_PRIVATE );

        // These key names, spelling included, are shared with saveSubscriptionState and
        // clearStoredState. Renaming one leaves data stored under the old key unread.
        String purchaseJson = sharedPref.getString( "json_of_subscribed_disable_ads_option", null );
        String signature = sharedPref.getString( "signature_of_json_of_subscribed_disable_ads_option", null );

        SignatureVerificationState vs = SignatureVerificationState.getEnum(
            sharedPref.getInt("verification_satate_of_disable_ads_option_signature",
                SignatureVerificationState.NotYet.getIdentifyingCode()));

        return new DisableAdsOptionStateManager.SubscriptionState( purchaseJson, signature, vs );
    }

    public static boolean saveSubscriptionState(Context context, SubscriptionState s )
    {
        // Save the state to the shared preference
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "map", Context.MODE_PRIVATE ).edit();

        editor.putString( "json_of_subscribed_disable_ads_option", s.purchaseJson);
        editor.putString( "signature_of_json_of_subscribed_disable_ads_option", s.signature );
        editor.putInt( "verification_satate_of_disable_ads_option_signature", s.verificationState.getIdentifyingCode() );

        // commit() writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }

    /**
     * Removes all three keys together, so the next load yields the empty state.
     */
    public static boolean clearStoredState( Context context )
    {
        // Remove the state from the shared preference
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "map", Context.MODE_PRIVATE ).edit();

        editor.remove( "json_of_subscribed_disable_ads_option" );
        editor.remove( "signature_of_json_of_subscribed_disable_ads_option");
        editor.remove( "verification_satate_of_disable_ads_option_signature" );

        return editor.commit();
    }

    /**
     * Applies the stored state and announces it
     */
    private void applyStoredState()
    {
        Context context = this.context;
        BillingClient client = this.billingClient;
        Handler handler = this.handler;

        if ( client == null || context == null || handler == null )
            return;

        // The stored state goes through verification again. A stored Valid code for the same JSON
        // and signature lets VerificationTask publish without a server call.
        startVerification( loadSubscriptionState( context ) );
    }

    /**
     * Sets the end of the open connection for the purchase API
     */
    private void endConnection()
    {
        final BillingClient client = this.billingClient;

        // End the connection
        if ( client != null && isConnected() ) {
            client.endConnection();

            setConnected( false );
        }
    }

    /**
     * Checks if this device is eligible for free-trial or not
     */
    public void checkFreeTrialEligibility()
    {
        final Context context = this.context;
        final BillingClient client = this.billingClient;
        final Handler handler = this.handler;

        if ( client == null || context == null || handler == null )
            return;

        final String productId = getProductId( context );

        if ( TextUtils.isEmpty( productId) )
            return;
        else if ( !isConnected() ) {

            // Init a new connection and call this method again if successfully connected
            client.startConnection( new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult ) {

                    // Is connection success
                    if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {

                        // Set the flag indicates that the connection is set up
                        setConnected( true );

                        checkFreeTrialEligibility();
                    }
                    else // connection failed
                    {
                        setConnected( false );
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                    // Set the flag indicates that the connection falls
                    setConnected( false );

                    // Start a retry 1.5 seconds later
                    if (retryRunnable != null)
                        handler.postDelayed(retryRunnable, 1500);
                }
            } );
        }
        else {

            // First check if the subscription feature is currently available
            final BillingResult ser = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS );

            // Subscription check failed
            if ( ser.getResponseCode() != BillingClient.BillingResponseCode.OK )
            {
                return;
            }

            // The history includes past subscriptions, so any earlier record for the product marks
            // the free trial unavailable.
            client.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType( BillingClient.ProductType.SUBS ).build(), new PurchaseHistoryResponseListener() {

                @Override
                public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records ) {

                    // Get the state of the purchase with the product id
                    if ( result.getResponseCode() == BillingClient.BillingResponseCode.OK )
                    {
                        DisableAdsOptionStateManager.SubscriptionState newState = null;

                        if (records != null )
                            for ( PurchaseHistoryRecord record : records ) {
                                final List<String> products = record.b();

                                if ( products == null )
                                    continue;

                                if ( products.stream().anyMatch(p  -> p != null && p.equals( productId )))
                                {
                                    // If the purchase history exists, this Google Play account already purchased before
                                    newState = new DisableAdsOptionStateManager.SubscriptionState(record.a(),
                                            record.d(), SignatureVerificationState.NotYet );
                                    break;
                                }
                            }

                        // Only whether a match exists is used; the built state is neither verified
                        // nor stored. If the history query fails, the flag is left untouched.
                        boolean isFreeTrialNotAvailableForThisUser = newState != null;

                        SharedPreferences.Editor editor = context.getSharedPreferences(
                                "map", Context.MODE_PRIVATE ).edit();

                        editor.putBoolean("is_free_trial_of_disable_ads_option_confirmed_not_available_for_this_user",
                                isFreeTrialNotAvailableForThisUser );

                        editor.commit();
                    }
                }
            } );
        }

    }

    /**
     * Announces the state of the purchase as the broadcast event
     */
    public static void broadcastState( Context context, boolean state, SignatureVerificationState signatureState )
    {
        // Sent locally, so only receivers in this app get it. The signature state travels as a
        // Serializable enum extra.
        final Intent purchaseStateIntent = new Intent("disable_ads_option_state_announce");

        purchaseStateIntent.putExtra("is_disable_ads_option_enabled", state);
        purchaseStateIntent.putExtra("verification_state_of_purchase_signature", signatureState);

        LocalBroadcastManager.getInstance(context).sendBroadcast(purchaseStateIntent);
    }
    /**
     * Starts the signature verification of the given state in the background
     */
    public void startVerification( SubscriptionState newState )
    {
        // Created lazily and single-threaded, so verifications run one at a time in submit order.
        ExecutorService executor = this.executor;
        if ( executor == null )
        {
            executor = Executors.newSingleThreadExecutor();

            this.executor = executor;
        }

        // In case an older task goes live
        cancelPendingVerification();

        pendingVerification = executor.submit( new VerificationTask( this, newState ) );
    }

    /**
     * Saves, acknowledges and announces the given state
     */
    protected void publishState(Context context, SubscriptionState newState ) {

        // Compare the states and save if needed
        SubscriptionState oldState = loadSubscriptionState( context );

        // This runs either on the verification thread, when the state is already Valid, or on the
        // main thread through ResultNotifier. Preferences are rewritten only when the JSON,
        // signature or verification state changed.
        if ( !newState.equals( oldState ) )
            saveSubscriptionState( context, newState);

        // Ack
        if ( newState.needsAcknowledgement() && newState.getPurchaseToken() != null )
            acknowledgePurchase( newState.getPurchaseToken() );

        // Broadcast the event and update the UI; the option is on only once the server verified it
        broadcastState( context, newState.isDisableAdsOptionEnabled(), newState.verificationState );
    }

    /**
     * Parses the XML response parameter
     */
    protected SignatureVerificationState parseVerificationResponse( InputStream in ) throws IOException, XmlPullParserException {

        // The result comes from the first "success" or "error" start tag anywhere in the document;
        // nothing after it is read. For example, an error tag with error_code="invalid_signature"
        // gives Invalid. Any other error, or a document with neither tag, gives NotYet, so the
        // check is tried again on a later run.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput( in, "UTF-8" );

        int eventType = parser.getEventType();

        while ( eventType != XmlPullParser.END_DOCUMENT) {
            switch ( eventType ) {
            case XmlPullParser.START_TAG:
                final String name = parser.getName();

                if ( "success".equals( name ))
                    return SignatureVerificationState.Valid;
                else if ( "error".equals(name)) {
                    if ( "invalid_signature".equals(parser.getAttributeValue(null, "error_code")))
                        return SignatureVerificationState.Invalid;

                    return SignatureVerificationState.NotYet;
                }
            } // End of switch(eventType)...

            eventType = parser.next();
        } // End of while(...)

        return SignatureVerificationState.NotYet;
    }
}
