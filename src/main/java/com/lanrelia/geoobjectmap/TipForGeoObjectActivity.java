/*
 * Runs the screen where a user tips the owner of one map spot by buying an in-app product through
 * Google Play Billing. onStart connects the billing client. When setup succeeds, it queries
 * product details for the ids from getTestDeviceIds and binds up to seven of them to the buttons.
 * A button click runs a server pre-check on a background executor and then launches the billing
 * flow, which records currentProgressSku. onPurchasesUpdated queues the matching purchases in
 * TipForGeoObjectManager, and a local broadcast drives the receipt-verification progress and
 * result dialogs. geoInfo and currentProgressSku are kept in the saved-state bundle, and every
 * dialog helper posts to the UI thread so any thread can call it.
 */
package com.lanrelia.geoobjectmap;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrelia.geoobjectmap.GeoObject.MarkerSnapshot;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;

public class TipForGeoObjectActivity extends FragmentActivity
        implements PurchasesUpdatedListener,
            ProgressDialogFragment.OnProgressCancelListener,
            EULADialogFragment.EULADialogListener,
            YesNoDialogFragment.YesNoDialogListener {

    /**
     * These tags name the three progress dialogs when they are added, and showProgressDialog looks
     * them up so a dialog that is already showing is not added twice.
     */
    protected static final String TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING = "tag_progress_dialog_for_initial_loading";
    protected static final String TAG_PROGRESS_DIALOG_FOR_RECEIPT_VERIFYING = "tag_progress_dialog_for_receipt_verifying";
    protected static final String TAG_PROGRESS_DIALOG_FOR_PRE_SERVER_TEST = "tag_progress_dialog_for_pre_server_test";
    /**
     * onYesNoDialogYes uses this tag to recognise the dialog that asks whether to discard data
     * queued earlier for the same product.
     */
    protected static final String TAG_YES_NO_DIALOG_FOR_CONFIRM_DELETE_PREVIOUS_QUEUE = "tag_yes_no_dialog_for_confirm_delete_previous_queue";
    /**
     * The same key reads the spot from the launching intent on first creation and from the
     * saved-state bundle after recreation.
     */
    protected static final String STATE_KEY_GEO_INFO = "geo_info";
    protected static final String STATE_KEY_CURRENT_PROGRESS_SKU = "current_progress_sku";

    /**
     * Created in onCreate, released and set to null in onDestroy; the button click handler copies
     * it to a local and stops if it is null.
     */
    public TipForGeoObjectManager tipForGeoObjectManager;

    /**
     * The spot being tipped. Broadcasts whose coordinate_id differs from its name are ignored, and
     * it is passed along with every saved purchase and every pre-server test.
     */
    protected MarkerSnapshot geoInfo;

    /**
     * Each progress dialog is built once in onCreate and made non-cancelable; show and hide add
     * and remove this same instance.
     */
    protected ProgressDialogFragment progressDialogForInitialLoading;
    protected ProgressDialogFragment progressDialogForPreServerTest;
    protected ProgressDialogFragment progressDialogForReceiptVerifying;

    protected BillingClient mBillingClient;
    protected List<SkuDetails> tipSkuDetailsList;
    /**
     * Written from billing callbacks and read from the UI and worker threads, so the field is
     * volatile and its accessors are synchronized.
     */
    protected volatile boolean billingClientConnected = false;

    /**
     * Created lazily on the first pre-server test. Each new test cancels the previous future
     * first, so at most one test is meant to be running.
     */
    private ExecutorService mPreServerTestExecutor;
    private Future<?> mPreServerTestFuture;

    /**
     * Main-looper handler used only for the delayed reconnect; its callbacks are removed and it is
     * set to null in onDestroy.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 1.5 seconds after the billing service disconnects, so the connection is retried
     * through connectBillingClient.
     */
    protected Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            connectBillingClient();
        }
    };

    /**
     * The buttons match product-detail entries by position, A first through G last; entries past
     * the seventh are never shown.
     */
    protected Button tipButton_A;
    protected Button tipButton_B;
    protected Button tipButton_C;
    protected Button tipButton_D;
    protected Button tipButton_E;
    protected Button tipButton_F;
    protected Button tipButton_G;
    protected TextView textViewBottomDescWithEULALink;

    /**
     * Set only after launchBillingFlow returns 0. Purchase updates and broadcasts for any other
     * product id are ignored. It is saved across recreation so it survives while the billing UI is
     * in front.
     */
    protected String currentProgressSku;

    /**
     * Stays null until startFirebaseAnalyticsOnThisActivity finds the EULA agreed; onResume logs
     * only when it is non-null.
     */
    protected FirebaseAnalytics mFirebaseAnalytics = null;

    /**
     * Registered in onCreate and unregistered in onDestroy. It acts only on broadcasts for this
     * spot and for the product bought in this session.
     */
    protected BroadcastReceiver tipForGeoObjectAnnounceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("tip_for_geo_object_announce".equals(action)) {
                    String coordinate_id = intent.getStringExtra("coordinate_id");
                    String product_id = intent.getStringExtra("product_id");
                    String order_id = intent.getStringExtra("order_id");

                    // A missing extra gives -1, which matches no case in the switch below, so
                    // nothing is shown.
                    int progress_state = intent.getIntExtra("progress_state", -1);

                    String error_code = intent.getStringExtra("error_code");

                    // geoInfo is copied to a local so the null check and the name comparison see
                    // the same object.
                    final MarkerSnapshot geo_info = geoInfo;
                    if (geo_info == null) {
                        return;
                    }
                    // A null coordinate_id never equals the name, so such broadcasts also return
                    // here.
                    if (!geo_info.name.equals(coordinate_id)) {
                        return;
                    }
                    // Nothing matches until startBillingFlow has set currentProgressSku; while
                    // that is still null, every broadcast is dropped.
                    if (product_id == null || !product_id.equals(currentProgressSku)) {
                        return;
                    }

                    final int progress_state_final = progress_state;
                    final String error_code_final = error_code;

                    // The dialog changes are moved to the UI thread. States other than 1, 2 and 3
                    // fall through the switch and do nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (progress_state_final) {
                                case 1: // verification started
                                    showProgressDialog(TAG_PROGRESS_DIALOG_FOR_RECEIPT_VERIFYING);
                                    break;
                                case 2: // verification finished with an error
                                    hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_RECEIPT_VERIFYING);
                                    // The error code purchase_already_verified is shown as a
                                    // success, because the tip was already recorded.
                                    if ("purchase_already_verified".equals(error_code_final)) {
                                        showSuccessToPayTipDialog();
                                    }
                                    else {
                                        showErrorDialog(R.string.tip_error_purchase_failed);
                                    }
                                    break;
                                case 3: // verification finished successfully
                                    hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_RECEIPT_VERIFYING);
                                    showSuccessToPayTipDialog();
                                    break;
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tip_for_geo_object);
        tipForGeoObjectManager = new TipForGeoObjectManager((MapApplication) getApplication());
        setTitle(R.string.title_tip_for_geo_object);
        // The dialogs are non-cancelable, so only hideProgressDialog removes them;
        // onProgressCancel does nothing.
        progressDialogForInitialLoading = ProgressDialogFragment.newInstance(this, getString(R.string.progress_message));
        progressDialogForInitialLoading.setCancelable(false);
        progressDialogForPreServerTest = ProgressDialogFragment.newInstance(this, getString(R.string.progress_message));
        progressDialogForPreServerTest.setCancelable(false);
        progressDialogForReceiptVerifying = ProgressDialogFragment.newInstance(this, getString(R.string.progress_message));
        progressDialogForReceiptVerifying.setCancelable(false);

        // Because the activity is the purchases listener, results from launchBillingFlow arrive in
        // onPurchasesUpdated; pending purchases are enabled, so state 2 can occur there.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

        tipButton_A = (Button) findViewById(R.id.tipButton_A);
        tipButton_B = (Button) findViewById(R.id.tipButton_B);
        tipButton_C = (Button) findViewById(R.id.tipButton_C);
        tipButton_D = (Button) findViewById(R.id.tipButton_D);
        tipButton_E = (Button) findViewById(R.id.tipButton_E);
        tipButton_F = (Button) findViewById(R.id.tipButton_F);
        tipButton_G = (Button) findViewById(R.id.tipButton_G);
        textViewBottomDescWithEULALink = (TextView) findViewById(R.id.textViewBottomDescWithEULALink);

        // The link text is put into the description, and only that part is made clickable; it
        // opens the EULA dialog with uncancelable set to true.
        String EULALinkText = getString(R.string.eula_link_text);
        String DescWithEULALinkText = getString(R.string.tip_bottom_desc_with_eula_link, EULALinkText);
        TextLinkUtils.setClickableText(textViewBottomDescWithEULALink, DescWithEULALinkText, EULALinkText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEULADialog(true);
            }
        });

        // On first creation the spot comes from the intent. After recreation both the spot and the
        // SKU in progress come from the bundle.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                geoInfo = (MarkerSnapshot) intent.getSerializableExtra(STATE_KEY_GEO_INFO);
            }
        }
        else {
            geoInfo = (MarkerSnapshot) savedInstanceState.getSerializable(STATE_KEY_GEO_INFO);
            currentProgressSku = savedInstanceState.getString(STATE_KEY_CURRENT_PROGRESS_SKU);
        }

        // Resets all seven buttons to disabled "---" until prices arrive from the billing query.
        setDetailsToTipButtons(null);

        LocalBroadcastManager.getInstance(TipForGeoObjectActivity.this).registerReceiver(tipForGeoObjectAnnounceReceiver,
                new IntentFilter("tip_for_geo_object_announce"));

        // Analytics starts only if the EULA is already agreed. The warning dialog is skipped when
        // its message string is empty.
        startFirebaseAnalyticsOnThisActivity();
        showInitialWarningDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first so no broadcast can reach the activity's dialogs
        // while it is torn down.
        LocalBroadcastManager.getInstance(TipForGeoObjectActivity.this).unregisterReceiver(tipForGeoObjectAnnounceReceiver);
        // Pending reconnects are removed before the handler is set to null, so a queued retry does
        // not run after destruction.
        handler.removeCallbacks(reconnectRunnable);
        handler = null;
        // Ends the connection only when it is marked connected, then releases the manager's
        // resources.
        disconnectBillingClient();
        if (tipForGeoObjectManager != null) {
            tipForGeoObjectManager.release();
        }
        tipForGeoObjectManager = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // Keeps only purchases whose g() list contains one of the ids from getTestDeviceIds. If
        // that array is null, the whole update is dropped. Example: ids {"a","b"} and g()
        // {"c","b"} keep the purchase once, at "b".
        if (list != null) {
            String[] instId = ((MapApplication) getApplication()).getTestDeviceIds();
            if (instId == null) {
                return;
            }
            int instIdLength = instId.length;
            List<Purchase> filteredList = new ArrayList<Purchase>();
            for (Purchase purchase : list) {
                List<String> skuList = purchase.g();
                if (skuList == null) {
                    continue;
                }
                boolean match = false;
                for (String sku : skuList) {
                    for (int i = 0; i < instIdLength; i++) {
                        if (sku.equals(instId[i])) {
                            match = true;
                            break;
                        }
                    }
                    // The outer break stops after the first matching string, so a purchase is
                    // added to filteredList at most once.
                    if (match) {
                        filteredList.add(purchase);
                        break;
                    }
                }
            }
            list = filteredList;
        }

        // Set when any saved purchase is in the pending state, so the pending-payment explanation
        // is shown after processing.
        boolean containsPendingPurchase = false;

        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            // For each purchase, only the first string equal to currentProgressSku is handled. If
            // the loaded details list has no entry for it, nothing is saved.
            case 0: // OK
                for (Purchase purchase : list) {
                    List<String> skuList = purchase.g();
                    if (skuList != null) {
                        for (String sku: skuList) {
                            if (sku.equals(currentProgressSku)) {
                                SkuDetails skuDetails = getSkuDetailsFromField(sku);
                                if (skuDetails != null) {
                                    try {
                                        // The purchase is queued with its product details and the
                                        // current spot; a failure to save shows the
                                        // purchase-failed dialog.
                                        tipForGeoObjectManager.savePendingTip(purchase, skuDetails, geoInfo);
                                        // 2: pending purchase state
                                        if (purchase.d() == 2) {
                                            containsPendingPurchase = true;
                                        }
                                    } catch (JSONException je) {
                                        showErrorDialog(R.string.tip_error_purchase_failed);
                                    } catch (Exception ex) {
                                        showErrorDialog(R.string.tip_error_purchase_failed);
                                    }
                                }
                                // Leaves the inner loop once the current SKU is found, so one
                                // purchase is saved at most once.
                                break;
                            }
                        }
                    }
                }
                // Runs even when nothing new was saved, so entries left from earlier sessions are
                // retried too.
                tipForGeoObjectManager.processPendingPurchases();
                if (containsPendingPurchase) {
                    showDescOfPendingPaymentDialog();
                }
                break;
            case 7: // item already owned
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(R.string.error_item_already_owned);
                    }
                });
                break;
            default:
                //Do Nothing;
                break;
        }
    }

    @Override
    public void onProgressCancel(String tag) {
        //Do Nothing;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen_view event is logged only after EULA agreement, and only if analytics was
        // started.
        if (!((MapApplication) getApplication()).isEulaAgreed()) {
            return;
        }
        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Tip_For_Spot_Owner_Screen");
        bundle.putString("screen_class", getClass().getSimpleName());
        mFirebaseAnalytics.logEvent("screen_view", bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Both values are restored in onCreate from the same keys.
        savedInstanceState.putSerializable(STATE_KEY_GEO_INFO, geoInfo);
        savedInstanceState.putString(STATE_KEY_CURRENT_PROGRESS_SKU, currentProgressSku);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pending queue is processed on every start, before connecting, so leftovers do not
        // wait for the billing setup.
        tipForGeoObjectManager.processPendingPurchases();
        connectBillingClient();
    }

    @Override
    public void onYesNoDialogNo(YesNoDialogFragment dialog, String tag) {
        //Do Nothing
    }

    @Override
    public void onYesNoDialogYes(YesNoDialogFragment dialog, String tag) {
        if (TAG_YES_NO_DIALOG_FOR_CONFIRM_DELETE_PREVIOUS_QUEUE.equals(tag)) {
            Serializable baggage = dialog.getBaggage();
            // The baggage is the product id given when the dialog was created in the button click
            // handler; anything else gives a generic error.
            if (baggage == null || !(baggage instanceof String)) {
                showErrorDialog(R.string.tip_error_generic);
                return;
            }
            String skuid = (String) baggage;
            // The id is looked up again in the loaded list, so a list reloaded meanwhile without
            // that id ends in an error and not a purchase.
            SkuDetails skuDetails = getSkuDetailsFromField(skuid);
            if (skuDetails == null) {
                showErrorDialog(R.string.tip_error_generic);
                return;
            }
            startPreServerTest(skuDetails, geoInfo);
        }
    }

    /**
     * Returns early when already connected, so calls from onStart and from the reconnect runnable
     * do not open a second connection.
     */
    protected void connectBillingClient() {
        if (mBillingClient == null) {
            return;
        }
        if (isBillingClientConnected()) {
            return;
        }
        showProgressDialog(TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING);
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // On disconnect the state is cleared and a retry is scheduled; no error dialog is
                // shown for it.
                hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING);
                setBillingClientConnected(false);
                /* Retry */
                handler.postDelayed(reconnectRunnable, 1500L);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING);
                // Response 0 marks the client connected and loads prices with error dialogs
                // enabled. Any other code leaves it disconnected and shows an error without
                // retrying.
                if (billingResult.getResponseCode() == 0) {
                    setBillingClientConnected(true);
                    getAndAffectItemPrice(true);
                }
                else {
                    setBillingClientConnected(false);
                    showErrorDialog(R.string.error_billing_not_connected);
                }
            }
        });
    }

    protected void disconnectBillingClient() {
        if (mBillingClient != null) {
            if (isBillingClientConnected()) {
                // endConnection runs only while marked connected, and the flag is cleared so a
                // later connectBillingClient starts again.
                mBillingClient.endConnection(); //Free Resources.
                setBillingClientConnected(false);
            }
        }
    }

    protected synchronized void setBillingClientConnected(boolean connected) {
        this.billingClientConnected = connected;
    }

    protected synchronized boolean isBillingClientConnected() {
        return this.billingClientConnected;
    }

    /**
     * With showErrorDialog false, each early failure returns silently; when it is true, the user
     * sees why no prices were loaded.
     */
    protected void getAndAffectItemPrice(boolean showErrorDialog) {
        if (!isBillingClientConnected()) {
            if (showErrorDialog) {
                showErrorDialog(R.string.error_billing_not_connected);
            }
            return;
        }
        // Prices are queried only if isFeatureSupported("subscriptions") returns 0.
        BillingResult billingResult = mBillingClient.isFeatureSupported("subscriptions");
        if (!(billingResult.getResponseCode() == 0)) {
            if (showErrorDialog) {
                showErrorDialog(R.string.error_billing_feature_not_supported);
            }
            return;
        }

        // The ids from getTestDeviceIds are queried as "inapp" products; a null array becomes an
        // empty query list.
        String[] skuListTemp = ((MapApplication) getApplication()).getTestDeviceIds();
        List<String> skuList;
        if (skuListTemp != null) {
            skuList = Arrays.asList(skuListTemp);
        }
        else {
            skuList = Arrays.asList();
        }
        SkuDetailsParams getSkuDetailsParam = SkuDetailsParams.newBuilder()
                .setType("inapp")
                .setSkusList(skuList)
                .build();
        // The progress dialog is shown before the async query and hidden in its callback, after
        // the buttons are filled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING);
            }
        });
        mBillingClient.querySkuDetailsAsync(getSkuDetailsParam, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result replaces the field even when it is null; a null result leaves
                        // every button disabled, and getSkuDetailsFromField then finds nothing.
                        tipSkuDetailsList = list;
                        setDetailsToTipButtons(tipSkuDetailsList);
                        hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING);
                    }
                });
            }
        });
    }

    /**
     * Every button is cleared first, so tags and listeners from an earlier list never stay on
     * buttons that the new list does not reach.
     */
    protected void setDetailsToTipButtons(List<SkuDetails> tipSkuDetailsList) {
        Button[] tipButtons = {tipButton_A, tipButton_B, tipButton_C, tipButton_D, tipButton_E, tipButton_F, tipButton_G};
        for (Button button: tipButtons) {
            button.setEnabled(false);
            button.setTag(null);
            button.setText("---");
            button.setOnClickListener(null);
        }
        if (tipSkuDetailsList == null) {
            return;
        }
        SkuDetails skuDetails;
        Button button;
        int sizeOfList = tipSkuDetailsList.size();
        // Entries fill buttons by position. For example, five details fill A to E, while F and G
        // stay disabled as "---".
        for (int i = 0; i < sizeOfList; i++) {
            if (i >= tipButtons.length) {
                break;
            }
            skuDetails = tipSkuDetailsList.get(i);
            button = tipButtons[i];
            button.setEnabled(true);
            button.setTag(skuDetails);
            button.setText(skuDetails.b());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The details are read back from the view tag set above, so the listener acts
                    // on whatever the button holds when it is clicked.
                    Object tag = view.getTag();
                    if (tag == null || !(tag instanceof SkuDetails)) {
                        showErrorDialog(R.string.tip_error_generic);
                    }
                    else {
                        SkuDetails skuDetails = (SkuDetails) tag;
                        TipForGeoObjectManager tipForGeoObjectManager = TipForGeoObjectActivity.this.tipForGeoObjectManager;
                        if (tipForGeoObjectManager == null) {
                            return;
                        }
                        // If the manager already holds temporary data for e(), the user must
                        // confirm first; the dialog carries e() as baggage to onYesNoDialogYes.
                        if (tipForGeoObjectManager.hasTempData(skuDetails.e())) {
                            YesNoDialogFragment dialogFragment = new YesNoDialogFragment(getString(R.string.confirm_delete_previous_queue_title), getString(R.string.confirm_delete_previous_queue_message),
                                    skuDetails.e(), TipForGeoObjectActivity.this);
                            getSupportFragmentManager().beginTransaction().add(dialogFragment, TAG_YES_NO_DIALOG_FOR_CONFIRM_DELETE_PREVIOUS_QUEUE)
                                    .commitAllowingStateLoss();
                        }
                        else {
                            startPreServerTest(skuDetails, geoInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * The same two checks as in getAndAffectItemPrice, but errors are always shown because the
     * user just asked to pay.
     */
    protected void startBillingFlow(SkuDetails skuDetails) {

        if (!isBillingClientConnected()) {
            showErrorDialog(R.string.error_billing_not_connected);
            return;
        }
        BillingResult billingResult = mBillingClient.isFeatureSupported("subscriptions");
        if (!(billingResult.getResponseCode() == 0)) {
            showErrorDialog(R.string.error_billing_feature_not_supported);
            return;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // Launch the billing flow
        BillingResult billingResult2 = mBillingClient.launchBillingFlow(TipForGeoObjectActivity.this, billingFlowParams);
        // currentProgressSku is recorded only when the flow launches, which then allows
        // onPurchasesUpdated and the receiver to act on that product.
        if (billingResult2.getResponseCode() == 0) {
            currentProgressSku = skuDetails.e();
        }
        else {
            showErrorDialog(R.string.error_launch_billing_flow);
        }

    }

    /**
     * The parameter geoInfo hides the field, so the spot captured by the task is the one passed
     * in.
     */
    public void startPreServerTest(SkuDetails skuDetails, MarkerSnapshot geoInfo) {
        ExecutorService executor =  mPreServerTestExecutor;
        if (executor == null) {
            executor = (mPreServerTestExecutor = Executors.newSingleThreadExecutor());
        }
        // Cancels any running test before submitting, so an earlier request cannot go on to launch
        // a second billing flow.
        cancelPreServerTest();
        mPreServerTestFuture = executor.submit(new Runnable() {
            @Override
            public void run() {
                Context appContext = getApplicationContext();
                if (mBillingClient == null || appContext == null) {
                    return;
                }
                InputStream inputStream = null;
                HttpURLConnection conn = null;
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(TAG_PROGRESS_DIALOG_FOR_PRE_SERVER_TEST);
                        }
                    });
                    // The interrupt flag is checked before the request and again after the
                    // response, so cancelPreServerTest can stop the task at those points.
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    // The record is built only to read the fields sent below, such as coordinate
                    // id, name, position and price; its JSON and signature strings are not sent.
                    TipForGeoObjectManager.TipRecord tempTipRecord = new TipForGeoObjectManager.TipRecord(
                        "DummyJson", "DummySignature", TipForGeoObjectManager.SignatureVerificationState.NotYet, geoInfo, skuDetails, false);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cmd", "android_pre_server_test_in_app_purchase_of_tip");
                    params.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
                    params.put("coodinate_id", tempTipRecord.coordinateId);
                    params.put("geo_object_name", tempTipRecord.geoObjectName);
                    params.put("lat", String.valueOf(tempTipRecord.latitude));
                    params.put("lng", String.valueOf(tempTipRecord.longitude));
                    params.put("android_in_app_purchase_productc_id", skuDetails.e());
                    params.put("user_price_amount", tempTipRecord.getPriceAmount());
                    params.put("user_price_currency", tempTipRecord.getPriceCurrency());
                    String urlString = ApiUrls.getApiUrl(appContext);
                    MultipartUploader uploader = new MultipartUploader();
                    // An UploadException from the post is caught separately and gives the
                    // upload-failed dialog.
                    conn = uploader.postForm(urlString, params);
                    inputStream = conn.getInputStream();
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    // A null error code means the server accepted the tip; any code becomes an
                    // ApiException and is mapped to a message below.
                    final String errorCode = ErrorResponseParser.parseErrorCode(inputStream);
                    if (errorCode != null) {
                        throw new ServerErrors.ApiException(errorCode);
                    }
                    // The progress dialog is hidden before the billing UI opens; the finally block
                    // hides it again on every path.
                    hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_PRE_SERVER_TEST);
                    startBillingFlow(skuDetails);
                }
                catch (InterruptedException ie) {
                    showErrorDialog(R.string.error_operation_interrupted);
                }
                catch (ServerErrors.ApiException apie) {
                    // Three known codes get their own messages, and any other code falls back to
                    // the generic tip error.
                    String errorDialogMessage = getString(R.string.tip_error_generic);
                    String errorCode = apie.errorCode;
                    if ("system_maintenance".equals(errorCode)) {
                        errorDialogMessage = getString(R.string.error_system_maintenance);
                    }
                    else if ("tip_not_supported".equals(errorCode)) {
                        errorDialogMessage = getString(R.string.error_tip_not_supported);
                    }
                    else if ("currency_not_supported".equals(errorCode)) {
                        errorDialogMessage = getString(R.string.error_currency_not_supported);
                    }
                    showErrorDialog(errorDialogMessage);
                }
                catch (MultipartUploader.UploadException ue) {
                    showErrorDialog(R.string.error_upload_failed);
                }
                catch (Exception e) {
                    showErrorDialog(R.string.tip_error_generic);
                }
                finally {
                    // The stream is closed before the connection, and errors from either close are
                    // ignored so the dialog is still hidden.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        }
                        catch (Exception e) {
                            //NO_OP
                        }
                    }
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        }
                        catch (Exception e) {
                            //NO_OP
                        }
                    }
                    hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_PRE_SERVER_TEST);
                }
            }
        });
    }

    /**
     * cancel(true) interrupts a running task; a task that has not started is cancelled before it
     * runs. A finished or already cancelled future is left as it is.
     */
    public void cancelPreServerTest() {
        Future<?> testFutureSnapshot = mPreServerTestFuture;
        if (testFutureSnapshot != null &&
                !testFutureSnapshot.isCancelled() && !testFutureSnapshot.isDone()) {
            testFutureSnapshot.cancel(true);
        }
    }

    /**
     * Linear search of the loaded list by e(). It returns null when the list is not loaded yet or
     * has no match.
     */
    protected SkuDetails getSkuDetailsFromField(String sku) {
        List<SkuDetails> tipSkuDetailsList = this.tipSkuDetailsList;
        if (tipSkuDetailsList != null) {
            SkuDetails skuDetails;
            int sizeOfList = tipSkuDetailsList.size();
            for (int i = 0; i < sizeOfList; i++) {
                skuDetails = tipSkuDetailsList.get(i);
                if (sku.equals(skuDetails.e())) {
                    return skuDetails;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the string resource here, then shows it through the message overload, which posts
     * to the UI thread.
     */
    protected void showErrorDialog(int resourceId) {
        showErrorDialog(getString(resourceId));
    }

    /**
     * Removal runs on the UI thread with state loss allowed, so worker and billing callbacks can
     * call it after onSaveInstanceState. Unknown tags do nothing.
     */
    protected void hideProgressDialog(String tag) {
        final String finalTag = tag;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (finalTag) {
                    case TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING:
                        if (progressDialogForInitialLoading != null) {
                            getSupportFragmentManager().beginTransaction().remove(progressDialogForInitialLoading).commitAllowingStateLoss();
                        }
                        break;
                    case TAG_PROGRESS_DIALOG_FOR_PRE_SERVER_TEST:
                        if (progressDialogForPreServerTest != null) {
                            getSupportFragmentManager().beginTransaction().remove(progressDialogForPreServerTest).commitAllowingStateLoss();
                        }
                        break;
                    case TAG_PROGRESS_DIALOG_FOR_RECEIPT_VERIFYING:
                        if (progressDialogForReceiptVerifying != null) {
                            getSupportFragmentManager().beginTransaction().remove(progressDialogForReceiptVerifying).commitAllowingStateLoss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * If a fragment with the tag is already attached, nothing is added; repeated calls from the
     * billing and pre-check paths show the dialog only once.
     */
    protected void showProgressDialog(String tag) {
        final String finalTag = tag;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                if (fm.findFragmentByTag(finalTag) != null) {
                    return;
                }
                switch (finalTag) {
                    case TAG_PROGRESS_DIALOG_FOR_INITIAL_LOADING:
                        if (progressDialogForInitialLoading != null) {
                            fm.beginTransaction().add(progressDialogForInitialLoading, finalTag).commitAllowingStateLoss();
                        }
                        break;
                    case TAG_PROGRESS_DIALOG_FOR_PRE_SERVER_TEST:
                        if (progressDialogForPreServerTest != null) {
                            fm.beginTransaction().add(progressDialogForPreServerTest, finalTag).commitAllowingStateLoss();
                        }
                        break;
                    case TAG_PROGRESS_DIALOG_FOR_RECEIPT_VERIFYING:
                        if (progressDialogForReceiptVerifying != null) {
                            fm.beginTransaction().add(progressDialogForReceiptVerifying, finalTag).commitAllowingStateLoss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Each call adds a new dialog under the shared tag "error_dialog", so errors that arrive close
     * together stack up.
     */
    protected void showErrorDialog(String message) {
        final String finalMessage = message;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.newInstance(
                        getString(R.string.error_dialog_title), finalMessage);
                getSupportFragmentManager().beginTransaction().add(simpleDialogFragment, "error_dialog").commitAllowingStateLoss();
            }
        });
    }

    protected void showSuccessToPayTipDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.newInstance(
                        getString(R.string.success_dialog_title), getString(R.string.success_to_pay_tip_message));
                getSupportFragmentManager().beginTransaction().add(simpleDialogFragment, "success_dialog").commitAllowingStateLoss();
            }
        });
    }

    protected void showDescOfPendingPaymentDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.newInstance(
                        getString(R.string.pending_payment_dialog_title), getString(R.string.pending_payment_dialog_message));
                getSupportFragmentManager().beginTransaction().add(simpleDialogFragment, "desc_of_pending_payment_dialog").commitAllowingStateLoss();
            }
        });
    }

    protected void showInitialWarningDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = getString(R.string.initial_warning_dialog_title);
                String message = getString(R.string.initial_warning_dialog_message);
                // An empty message string means there is no warning to show, so no dialog is
                // added.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.newInstance(title, message);
                getSupportFragmentManager().beginTransaction().add(simpleDialogFragment, "initial_warning_dialog").commitAllowingStateLoss();
            }
        });
    }

    /**
     * If show throws, the dialog is added again one second later with a transaction that allows
     * state loss.
     */
    protected void showEULADialog(boolean uncancelable) {
        final EULADialogFragment dialog = new EULADialogFragment(uncancelable, TipForGeoObjectActivity.this);
        try {
            dialog.show(getSupportFragmentManager(), "");
        }
        catch (Exception e) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().beginTransaction().add(dialog, "").show(dialog).commitAllowingStateLoss();
                }
            }, 1000L);
        }
    }

    @Override
    public void onClickEULADialogButton(boolean disagreed, String tag) {
        // Only agreement is written, to the "map" preferences; a disagreement leaves any stored
        // value unchanged. commit writes the value before returning.
        if (!disagreed) {
            SharedPreferences sharedPref = getSharedPreferences("map", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("is_eula_2.0_agreed", true);
            editor.commit();
        }
    }

    /**
     * Uses the same membership test as the filter in onPurchasesUpdated; a null id array or a null
     * sku gives false.
     */
    protected boolean isTipForGeoObjectIds(String sku) {
        String[] instId = ((MapApplication) getApplication()).getTestDeviceIds();
        if (instId == null || sku == null) {
            return false;
        }
        for (String s: instId) {
            if (sku.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the store front in the Play Store app. If that fails, it tries this package's details
     * page, and if both fail it shows an error dialog.
     */
    protected void gotoGooglePlayStoreApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/"));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (ActivityNotFoundException ae) {
            try {
                String pkgName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + pkgName));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            } catch (ActivityNotFoundException af) {
                showErrorDialog(R.string.error_play_store_not_found);
            }
        }
    }

    /**
     * Reads the product id from a string resource, not from the list loaded by the billing query.
     */
    protected String getSkuIdOfDisablingAdsSubscription() {
        return this.getString(R.string.sku_id_disable_ads_subscription);
    }

    /**
     * Analytics is created only after EULA agreement, and only once, because an existing instance
     * is kept.
     */
    protected void startFirebaseAnalyticsOnThisActivity() {
        if (!((MapApplication) getApplication()).isEulaAgreed()) {
            return;
        }
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
    }
}
