/*
 * Runs the ad-removal subscription screen. It connects a Play Billing client, asks whether the
 * user already holds the configured subscription and what it costs, and sets the buttons and text
 * to match. onCreate builds the client, binds the views and sets a neutral Unknown state. onStart
 * connects, and a successful setup starts a purchase query and a price query whose callbacks
 * redraw the screen. A connected flag is shared by the billing callbacks, the UI code and
 * onDestroy, and a lost connection retries itself through a main-thread handler. Subscribing
 * fetches the item details and launches the purchase flow; cancelling sends the user to the store
 * app after a yes/no confirmation.
 */
package com.lanrelia.geoobjectmap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class DisableAdsActivity extends androidx.fragment.app.FragmentActivity implements PurchasesUpdatedListener,
        View.OnClickListener, ProgressDialogFragment.OnProgressCancelListener, YesNoDialogFragment.YesNoDialogListener, EULADialogFragment.EULADialogListener {




    /**
     * Used both as the fragment tag when the loading dialog is added and as the only case that
     * showProgressDialogForInitialLoading and hideProgressDialogForInitialLoading act on.
     */
    protected static final String TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING = "tag_progress_dialog_for_initial_loading";




    /**
     * Chooses which buttons and captions setViewStateBySubscriptionState shows. Unknown is used
     * before billing answers and on every connection, support or query failure, and it leaves
     * Subscribe disabled.
     */
    public enum SubscriptionState {
        Subscribed,
        SubscribedButNotAutoRenewing,
        NotSubscribed,
        Unknown
    }




    protected com.android.billingclient.api.BillingClient mBillingClient;
    /**
     * Written from billing callbacks and read from UI code; every read and write in this class
     * goes through the synchronized accessors below.
     */
    protected volatile boolean billingClientConnected = false;
    /**
     * Bound to the main looper so the delayed reconnect runs on the UI thread; onDestroy removes
     * any pending run.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so onDestroy can cancel exactly the runnable posted after a
     * disconnect.
     */
    protected Runnable reconnectRunnable = new Runnable()
    {
        @Override
        public void run() {
            connectBillingClient();
        }
    };
    /**
     * Created once in onCreate and reused for every connection attempt: show adds this same
     * fragment and hide removes it.
     */
    protected ProgressDialogFragment progressDialogForInitialLoading;
    protected TextView textViewDescription;
    protected TextView textViewAlreadySubscribed;
    protected Button buttonSubscribe;
    protected Button buttonReturnWithoutSubscribing;
    protected Button buttonCancelSubscription;
    protected TextView textViewEULALink;
    protected TextView textViewAnnotation;
    /**
     * Stays null unless the EULA was agreed when the activity was created, and every logging site
     * checks for null first.
     */
    protected FirebaseAnalytics mFirebaseAnalytics = null;




    protected static final String TAG_YES_NO_DIALOG_FOR_UNSUBSCRIBE = "tag_yes_no_dialog_for_unsubscribe";




    /**
     * Released and set to null in onDestroy; onPurchasesUpdated asks it to recheck free-trial
     * eligibility after each purchase result.
     */
    protected DisableAdsOptionStateManager disableAdsOptionStateManager;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_disable_ads);
        setTitle(StringRes.disable_ads_title);

        progressDialogForInitialLoading = ProgressDialogFragment.newInstance(this, getString(StringRes.loading_message));
        // Not cancelable, so the user cannot dismiss the loading dialog while billing setup is
        // still pending.
        progressDialogForInitialLoading.setCancelable(false);

        // The listener is this activity, so purchase results from launchBillingFlow arrive in
        // onPurchasesUpdated. The billing library expects enablePendingPurchases to be set before
        // build.
        mBillingClient = com.android.billingclient.api.BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this).build();

        disableAdsOptionStateManager = new DisableAdsOptionStateManager(this);

        textViewDescription = (TextView)findViewById(IdRes.text_view_description);
        textViewAlreadySubscribed = (TextView)findViewById(IdRes.text_view_already_subscribed);

        buttonSubscribe = (Button)findViewById(IdRes.button_subscribe);
        buttonSubscribe.setOnClickListener(this);

        buttonReturnWithoutSubscribing = (Button)findViewById(IdRes.button_return_without_subscribing);
        buttonReturnWithoutSubscribing.setOnClickListener(this);

        buttonCancelSubscription = (Button)findViewById(IdRes.button_cancel_subscription);
        buttonCancelSubscription.setOnClickListener(this);

        textViewEULALink = (TextView)findViewById(IdRes.text_view_eula_link);
        String linkText = getString(StringRes.eula_link_text);
        // The link text is inserted into the format string, and TextLinkUtils makes only that
        // substring clickable; a tap opens the EULA as optional, so agreeing there records
        // nothing.
        String text = getString(StringRes.eula_link_format, linkText);
        TextLinkUtils.setClickableText(textViewEULALink, text, linkText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEULADialog(true);
            }
        });

        textViewAnnotation = (TextView)findViewById(IdRes.text_view_annotation);

        // Starts in Unknown with a null item so Subscribe stays disabled and the price reads as
        // unknown until billing answers.
        setViewStateBySubscriptionState(SubscriptionState.Unknown);
        setViewStateByOptionDetails(null);

        // Analytics start only if the EULA was already agreed; otherwise mFirebaseAnalytics stays
        // null for the life of the activity.
        startFirebaseAnalyticsOnThisActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start. If the client is still connected, this only refreshes the purchase
        // state, not the price.
        connectBillingClient();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(((MapApplication) getApplication()).isEulaAgreed()) {
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Subscribe_Premium_Plan_Screen");
                bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The pending retry is removed before disconnecting so a posted reconnect cannot restart
        // billing for a destroyed activity.
        handler.removeCallbacks(reconnectRunnable);

        disconnectBillingClient();

        disableAdsOptionStateManager.destroy();
        disableAdsOptionStateManager = null;
    }




    // Note: need to be called after mBillingClient is created.
    protected void connectBillingClient() {
        // Guards against running before onCreate has built the client.
        if(mBillingClient == null) return;

        if(isBillingClientConnected()) {
            // Already-connected path: re-queries purchases with error dialogs enabled, but skips
            // the loading dialog and the price query.
            getAndAffectPurchaseState(true);
        }
        else {
            // Shown before startConnection; both setup callbacks hide it, so a retry cycle shows
            // it again on each attempt.
            showProgressDialogForInitialLoading(TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING);

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    hideProgressDialogForInitialLoading(TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING);

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        setBillingClientConnected(true);
                        // Purchase state is fetched with error dialogs, and the price without
                        // them, so a failed price lookup just leaves the unknown-price text.
                        getAndAffectPurchaseState(true);
                        getAndAffectItemPrice(false);
                    } else {
                        // Failed setup clears the flag and disables Subscribe, but it schedules no
                        // retry, unlike a service disconnect.
                        setBillingClientConnected(false);
                        setViewStateBySubscriptionState(SubscriptionState.Unknown);
                        showErrorDialog(StringRes.error_billing_not_connected);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    hideProgressDialogForInitialLoading(TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING);

                    // Clearing the flag makes the next reconnectRunnable run take the full
                    // startConnection path 1500 ms later, with a new loading dialog.
                    setBillingClientConnected(false);
                    setViewStateBySubscriptionState(SubscriptionState.Unknown);

                    //retry after a period of time
                    handler.postDelayed(reconnectRunnable, 1500);
                }
            });
        }
    }

    protected void disconnectBillingClient() {
        // endConnection is only called while the flag is set, and the flag is then cleared so
        // later calls see the client as disconnected.
        if(mBillingClient != null) {
            if(isBillingClientConnected()) {
                mBillingClient.endConnection();
                setBillingClientConnected(false);
            }
        }
    }

    protected synchronized boolean isBillingClientConnected() {
        return billingClientConnected;
    }

    protected synchronized void setBillingClientConnected(boolean value) {
        billingClientConnected = value;
    }



    /**
     * Every case sets the text, visibility and enabled state of all the controls, so each call
     * fully overwrites the previous state. Subscribed shows only Cancel. Not auto-renewing offers
     * Resubscribe and Return. NotSubscribed offers Subscribe and Return. Unknown shows Subscribe
     * disabled but keeps Return enabled so the user can still leave.
     */
    protected void setViewStateBySubscriptionState(SubscriptionState subscriptionState) {
        switch (subscriptionState) {
            case Subscribed:
                textViewAlreadySubscribed.setText(StringRes.already_subscribed);
                textViewAlreadySubscribed.setVisibility(View.VISIBLE);
                buttonSubscribe.setVisibility(View.GONE);
                buttonSubscribe.setText(StringRes.subscribe_button);
                buttonSubscribe.setEnabled(false);
                buttonReturnWithoutSubscribing.setVisibility(View.GONE);
                buttonReturnWithoutSubscribing.setEnabled(false);
                buttonCancelSubscription.setVisibility(View.VISIBLE);
                buttonCancelSubscription.setEnabled(true);
                break;
            case SubscribedButNotAutoRenewing:
                textViewAlreadySubscribed.setText(StringRes.subscribed_not_auto_renewing);
                textViewAlreadySubscribed.setVisibility(View.VISIBLE);
                buttonSubscribe.setVisibility(View.VISIBLE);
                buttonSubscribe.setText(StringRes.resubscribe_button);
                buttonSubscribe.setEnabled(true);
                buttonReturnWithoutSubscribing.setVisibility(View.VISIBLE);
                buttonReturnWithoutSubscribing.setEnabled(true);
                buttonCancelSubscription.setVisibility(View.GONE);
                buttonCancelSubscription.setEnabled(false);
                break;
            case NotSubscribed:
                // The caption text is reset even while hidden, so no not-auto-renewing wording is
                // left in it.
                textViewAlreadySubscribed.setText(StringRes.already_subscribed);
                textViewAlreadySubscribed.setVisibility(View.GONE);
                buttonSubscribe.setVisibility(View.VISIBLE);
                buttonSubscribe.setText(StringRes.subscribe_button);
                buttonSubscribe.setEnabled(true);
                buttonReturnWithoutSubscribing.setVisibility(View.VISIBLE);
                buttonReturnWithoutSubscribing.setEnabled(true);
                buttonCancelSubscription.setVisibility(View.GONE);
                buttonCancelSubscription.setEnabled(false);
                break;
            default:
                textViewAlreadySubscribed.setText(StringRes.already_subscribed);
                textViewAlreadySubscribed.setVisibility(View.GONE);
                buttonSubscribe.setVisibility(View.VISIBLE);
                buttonSubscribe.setText(StringRes.subscribe_button);
                buttonSubscribe.setEnabled(false);
                buttonReturnWithoutSubscribing.setVisibility(View.VISIBLE);
                buttonReturnWithoutSubscribing.setEnabled(true);
                buttonCancelSubscription.setVisibility(View.GONE);
                buttonCancelSubscription.setEnabled(false);
                break;
        }
    }

    /**
     * Accepts null. It falls back to the unknown-price text unless the details match the
     * configured SKU, have a non-empty price, are of type "subs" and bill monthly ("P1M" is the
     * ISO 8601 one-month period).
     */
    protected void setViewStateByOptionDetails(SkuDetails skuDetails) {
        String descriptionText;
        String annotationText;
        String defaultPriceText = "";

        if (skuDetails == null ||
                skuDetails.getSku().equals(getSkuIdOfDisablingAdsSubscription()) == false ||
                TextUtils.isEmpty(skuDetails.getPrice()) ||
                !"subs".equals(skuDetails.getType()) ||
                !"P1M".equals(skuDetails.getSubscriptionPeriod())) {
            defaultPriceText = getString(StringRes.unknown_price);

            // The format gets an empty free-trial part and the unknown-price text.
            descriptionText = getString(StringRes.subscription_description_format, "", defaultPriceText);
            annotationText = "";
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("map", 0);
            // When this stored flag is true, both the trial line and the trial annotation are left
            // out, even if the store reports a trial period.
            boolean userHasTried = sharedPreferences.getBoolean("is_free_trial_of_disable_ads_option_confirmed_not_available_for_this_user", false);

            String pricePerMonthText = skuDetails.getPrice();
            String freeTrialText = "";
            if(!userHasTried)
            {
                // Any failure while formatting the trial period drops only the trial line; the
                // price is still shown.
                try {
                    String freeTrialPeriod = skuDetails.getFreeTrialPeriod();
                    if (!TextUtils.isEmpty(freeTrialPeriod)) {
                        freeTrialText = DurationFormatter.formatDuration(this, freeTrialPeriod);
                        // The formatted duration is wrapped in free_trial_format, and two line
                        // breaks put it on its own paragraph inside the description format.
                        freeTrialText = "\n\n" + getString(StringRes.free_trial_format, freeTrialText);
                    }
                } catch (Exception e) {
                    freeTrialText = "";
                }
            }

            descriptionText = getString(StringRes.subscription_description_format, freeTrialText, pricePerMonthText);
            annotationText = "";
            // The annotation depends on the raw trial period being non-empty, not on whether
            // formatting it succeeded.
            if (TextUtils.isEmpty(skuDetails.getFreeTrialPeriod()) == false && !userHasTried) {
                annotationText = "\n" + getString(StringRes.free_trial_annotation);
            }
        }

        textViewDescription.setText(descriptionText);
        textViewAnnotation.setText(annotationText);
    }

    /**
     * affectUIOnFailure only controls error dialogs. Setup calls this with false, so a failure
     * leaves the description at the unknown price without telling the user.
     */
    protected void getAndAffectItemPrice(boolean affectUIOnFailure) {
        if(!isBillingClientConnected()) {
            if(affectUIOnFailure) {
                showErrorDialog(StringRes.error_billing_not_connected);
            }

            return;
        }

        // Both checks return before any query, so the price request is only sent from a connected
        // client that supports subscriptions.
        BillingResult subscriptionSupport = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if(subscriptionSupport.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if(affectUIOnFailure)
                showErrorDialog(StringRes.error_subscriptions_not_supported);
            return;
        }

        final String skuId = getSkuIdOfDisablingAdsSubscription();
        // A one-element request for the configured SKU.
        List skuList = new ArrayList<> ();
        skuList.add(skuId);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skuList)
                .build();

        mBillingClient.querySkuDetailsAsync(params, new com.android.billingclient.api.SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The response code is not checked here. Only an entry whose SKU matches updates
                // the view, and a null list or no match leaves the previous text in place.
                if(skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuId.equals(skuDetails.getSku())) {
                            setViewStateByOptionDetails(skuDetails);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Every failure path sets Unknown before returning, so Subscribe is disabled whenever the real
     * state cannot be read.
     */
    protected void getAndAffectPurchaseState(final boolean affectUIOnFailure) {
        if(!isBillingClientConnected()) {
            setViewStateBySubscriptionState(SubscriptionState.Unknown);

            if(affectUIOnFailure) {
                showErrorDialog(StringRes.error_billing_not_connected);
            }

            return;
        }

        BillingResult subscriptionSupport = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if(subscriptionSupport.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            setViewStateBySubscriptionState(SubscriptionState.Unknown);

            if(affectUIOnFailure)
                showErrorDialog(StringRes.error_subscriptions_not_supported);
            return;
        }

        QueryPurchasesParams params=
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.SkuType.SUBS)
                    .build();
        mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener(){
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchasesList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    setViewStateBySubscriptionState(SubscriptionState.Unknown);
                    if(affectUIOnFailure)
                        showErrorDialog(StringRes.error_billing_request_failed);
                    return;
                }

                final String skuId = getSkuIdOfDisablingAdsSubscription();

                // The default when the query succeeds but no purchase contains the SKU; a null or
                // empty list also yields NotSubscribed.
                SubscriptionState subscriptionState = SubscriptionState.NotSubscribed;

                if(purchasesList != null) {
                    for (com.android.billingclient.api.Purchase purchase : purchasesList) {
                        // A purchase can carry several SKUs; it counts as a match if any non-null
                        // entry equals the configured id.
                        List skuList = purchase.getSkus();
                        if (skuList == null) continue;

                        boolean found = false;
                        for (Object skuObject : skuList) {
                            if (skuObject == null) continue;

                            String skuValue = (String) skuObject;
                            if (skuValue.equals(skuId)) {
                                found = true;
                                break;
                            }
                        }

                        if (found == false) continue;

                        // The first matching purchase decides the state and the loop stops. For
                        // example, a matching purchase with auto-renew off yields
                        // SubscribedButNotAutoRenewing, which offers Resubscribe.
                        if(purchase.isAutoRenewing()) {
                            subscriptionState = SubscriptionState.Subscribed;
                        }
                        else {
                            subscriptionState = SubscriptionState.SubscribedButNotAutoRenewing;
                        }

                        break;
                    }
                }

                final SubscriptionState subscriptionState_final = subscriptionState;
                // Views are updated through runOnUiThread because this result arrives in a billing
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setViewStateBySubscriptionState(subscriptionState_final);
                    }
                });
            }
        });
    }




    /**
     * Called for every purchase result. Analytics log an event only for OK when the EULA is
     * agreed, but the purchase state is re-queried for any code, so a cancelled or failed flow
     * still redraws from the store's data.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<com.android.billingclient.api.Purchase> purchases) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (((MapApplication) getApplication()).isEulaAgreed()) {
                if (mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("Subscribe_Premium_Plan", bundle);
                }
            }
        }

        getAndAffectPurchaseState(true);

        disableAdsOptionStateManager.checkFreeTrialEligibility();
    }




    protected void startBillingFlow() {
        // Same connection and support checks as the purchase query, but error dialogs are always
        // shown because the user pressed the button.
        if(!isBillingClientConnected()) {
            setViewStateBySubscriptionState(SubscriptionState.Unknown);

            showErrorDialog(StringRes.error_billing_not_connected);
            return;
        }

        BillingResult subscriptionSupport = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if(subscriptionSupport.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            showErrorDialog(StringRes.error_subscriptions_not_supported);
            return;
        }

        // The item details are fetched here because BillingFlowParams must be built from a
        // SkuDetails object.
        final String skuId = getSkuIdOfDisablingAdsSubscription();
        List skuList = new ArrayList<> ();
        skuList.add(skuId);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skuList)
                .build();

        mBillingClient.querySkuDetailsAsync(params, new com.android.billingclient.api.SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Stays null if the list is null or no entry matches, which leads to the
                // item-not-found dialog.
                SkuDetails iDetails = null;

                if(skuDetailsList != null) {
                    // Process the result.
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.getSku();
                        if (skuId.equals(sku)) {
                            iDetails = skuDetails;
                            break;
                        }
                    }
                }

                final SkuDetails iDetails_final = iDetails;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (iDetails_final == null) {
                            showErrorDialog(StringRes.error_subscription_item_not_found);
                        } else {
                            BillingFlowParams purchaseParams =
                                    BillingFlowParams.newBuilder()
                                            .setSkuDetails(iDetails_final)
                                            .build();

                            // An OK result only means the flow started; the purchase outcome
                            // arrives later in onPurchasesUpdated.
                            BillingResult responseCode = mBillingClient.launchBillingFlow(DisableAdsActivity.this, purchaseParams);
                            if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                showErrorDialog(StringRes.error_billing_request_failed);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Tries the store's front page first, then this app's own store page, and shows an error
     * dialog if both fail. Both intents are limited to the store app's package, so each throws
     * ActivityNotFoundException when that app cannot handle it.
     */
    protected void gotoGooglePlayStoreApp() {
        try {
            String url = "https://play.google.com/store/";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            startActivity(intent);
            return;
        }
        catch (android.content.ActivityNotFoundException anfe)
        {
            // Fall back to this app's page in the store app
        }

        try
        {
            String applicationPackageName = getPackageName();

            // The page address is built from this app's package name.
            String url = "https://play.google.com/store/apps/details?id=" + applicationPackageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            startActivity(intent);
            return;
        }
        catch (android.content.ActivityNotFoundException anfe)
        {
            // Store app is not available
        }

        showErrorDialog(StringRes.error_play_store_not_found);
    }




    /**
     * Only the known tag does anything. commitAllowingStateLoss lets the add go through even if a
     * billing callback arrives after the activity saved its state.
     */
    protected void showProgressDialogForInitialLoading(final String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (tag) {
                    case TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING:
                        if (progressDialogForInitialLoading != null) {
                            getSupportFragmentManager().beginTransaction().add(progressDialogForInitialLoading, tag).commitAllowingStateLoss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Mirrors the show method: removes the same fragment instance that was added under the tag.
     */
    protected void hideProgressDialogForInitialLoading(final String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (tag) {
                    case TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING:
                        if (progressDialogForInitialLoading != null) {
                            getSupportFragmentManager().beginTransaction().remove(progressDialogForInitialLoading).commitAllowingStateLoss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onProgressCancel(String tag) {
    }




    /**
     * Resolves the resource id to text and delegates to the String overload.
     */
    protected void showErrorDialog(int messageResourceId) {
        showErrorDialog(getString(messageResourceId));
    }

    protected void showErrorDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call adds a new dialog under the same tag, so several errors in a row stack
                // several dialogs.
                SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(getString(StringRes.error_dialog_title), message);
                getSupportFragmentManager().beginTransaction().add(dialog, "error_dialog").commitAllowingStateLoss();
            }
        });
    }




    /**
     * Asks for confirmation first; only a Yes answer for this tag leads to gotoGooglePlayStoreApp.
     */
    protected void startUnsubscribeFlow() {
        final String title = getString(StringRes.unsubscribe_dialog_title);
        final String message = getString(StringRes.unsubscribe_dialog_message);
        YesNoDialogFragment dialog = new YesNoDialogFragment(title, message, this);
        getSupportFragmentManager().beginTransaction().add(dialog, TAG_YES_NO_DIALOG_FOR_UNSUBSCRIBE).commitAllowingStateLoss();
    }

    @Override
    public void onYesNoDialogYes(YesNoDialogFragment dialog, String tag) {
        // The tag check makes sure only the unsubscribe confirmation opens the store.
        if (TAG_YES_NO_DIALOG_FOR_UNSUBSCRIBE.equals(tag)) {
            gotoGooglePlayStoreApp();
        }
    }

    @Override
    public void onYesNoDialogNo(YesNoDialogFragment dialog, String tag) {
    }




    @Override
    public void onClick(View view) {
        // Dispatches on view id; clicks from any other view are ignored.
        int viewId = view.getId();

        if (viewId == IdRes.button_subscribe) {
            startBillingFlow();
        } else if (viewId == IdRes.button_return_without_subscribing) {
            finish();
        } else if (viewId == IdRes.button_cancel_subscription) {
            startUnsubscribeFlow();
        }
    }

    /**
     * The instance is created only after EULA agreement, and only once, because of the null check.
     */
    protected void startFirebaseAnalyticsOnThisActivity() {
        if(((MapApplication) getApplication()).isEulaAgreed()) {
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            }
        }
    }

    /**
     * Every query, match and validity check in this class compares against this resource value.
     */
    protected String getSkuIdOfDisablingAdsSubscription() {
        return getString(StringRes.sku_id_disable_ads_subscription);
    }

    /**
     * show can throw, for example IllegalStateException after the state has been saved. In that
     * case the same dialog is added one second later with commitAllowingStateLoss.
     */
    protected void showEULADialog(boolean isOptional) {
        final EULADialogFragment dialog = new EULADialogFragment(isOptional, this);
        try {
            dialog.show(getSupportFragmentManager(), "");
        }
        catch(Exception ise) {
            Handler handler = new Handler(getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().beginTransaction().add(dialog, "").show(dialog).commitAllowingStateLoss();
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }
    @Override
    public void onClickEULADialogButton(boolean isOptional, String buttonText) {
        // Only a non-optional agreement stores the flag, and commit writes it synchronously. The
        // optional dialog opened from the link stores nothing.
        if (!isOptional) {
            SharedPreferences sharedPreferences = getSharedPreferences("map", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_eula_2.0_agreed", true);
            editor.commit();
        }
    }
}
