/*
 * Coordinates tips for geo objects that are paid through in-app billing. savePendingTip stores
 * each tip's target and price in a private SharedPreferences file keyed by product id.
 * processPendingPurchases later matches completed purchases against those entries, and
 * startVerification hands each match to a PurchaseVerifier on a single background thread. The
 * manager owns the billing client, the connection flag, a main-thread handler for reconnect
 * retries and the analytics instance, all of which the verifier and consume listeners reach
 * through it. release() shuts these down and nulls them, after which processPendingPurchases and
 * savePendingTip return early.
 */
package com.lanrelia.geoobjectmap;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class TipForGeoObjectManager implements PurchasesUpdatedListener {
    /**
     * Verification status of a TipRecord, paired with a fixed int code: NotYet 0, Valid 1, Invalid
     * 2.
     */
    public enum SignatureVerificationState {
        NotYet, Valid, Invalid;

        /**
         * Inverse of getIdentifyingCode; any other code, e.g. 7 or -1, falls back to NotYet.
         */
        public static SignatureVerificationState getEnum(int i) {
            switch (i) {
                case 1:
                    return Valid;
                case 2:
                    return Invalid;
                default:
                    return NotYet;
            }
        }

        public int getIdentifyingCode() {
            switch (this) {
                case NotYet:
                    return 0;
                case Valid:
                    return 1;
                case Invalid:
                    return 2;
                default:
                    return -1;
            }
        }
    }

    /**
     * One tip purchase plus the geo object it pays for. Order id, product id and purchase token
     * are not stored as fields; they are parsed from purchaseJson on every call.
     */
    public static class TipRecord {
        public String purchaseJson;
        public String signature;
        public SignatureVerificationState verificationState;
        public String coordinateId;
        public String geoObjectName;
        public double latitude;
        public double longitude;
        public String priceAmount;
        public String priceCurrency;
        public boolean startedByPendingPayment;

        public TipRecord(String purchaseJson, String signature, SignatureVerificationState verificationState,
                         String coordinateId, String geoObjectName, double latitude, double longitude,
                         String priceAmount, String priceCurrency, boolean startedByPendingPayment) {
            this.purchaseJson = purchaseJson;
            this.signature = signature;
            this.verificationState = verificationState;
            this.coordinateId = coordinateId;
            this.geoObjectName = geoObjectName;
            this.latitude = latitude;
            this.longitude = longitude;
            this.priceAmount = priceAmount;
            this.priceCurrency = priceCurrency;
            this.startedByPendingPayment = startedByPendingPayment;
        }

        // The price is given in micros.
        public static String formatPrice(SkuDetails skuDetails) {
            if (skuDetails == null) {
                return null;
            }
            // Divides by 1,000,000 and rounds half-up to two places, e.g. 1234567 becomes "1.23"
            // and 990000 becomes "0.99"; toPlainString keeps exponent notation out of the result.
            return new BigDecimal(skuDetails.c()).
                    divide(new BigDecimal("1000000"), 2, RoundingMode.HALF_UP).toPlainString();
        }

        public static String getCurrencyCode(SkuDetails skuDetails) {
            if (skuDetails == null) {
                return null;
            }
            return skuDetails.d();
        }

        /**
         * Stores info.name as coordinateId and info.description as geoObjectName, the same mapping
         * savePendingTip uses when it writes the saved entry.
         */
        public TipRecord(String purchaseJson, String signature, SignatureVerificationState verificationState,
                         GeoObject.MarkerSnapshot info, SkuDetails skuDetails, boolean startedByPendingPayment) {
            this(purchaseJson, signature, verificationState, info.name, info.description,
                    info.latitude, info.longitude, formatPrice(skuDetails), getCurrencyCode(skuDetails),
                    startedByPendingPayment);
        }

        /**
         * True only when both records carry the same non-null purchase JSON and signature; tr must
         * not be null.
         */
        public boolean matchesPurchase(TipRecord tr) {
            return purchaseJson != null && signature != null &&
                    purchaseJson.equals(tr.purchaseJson) && signature.equals(tr.signature);
        }

        /**
         * Returns null when the JSON is empty, malformed or lacks the key; getProductId and
         * getPurchaseToken behave the same way for their keys.
         */
        public String getOrderId() {
            if (TextUtils.isEmpty(purchaseJson)) {
                return null;
            } else {
                try {
                    JSONObject jo = new JSONObject(purchaseJson);
                    return jo.getString("orderId");
                } catch (Exception e) {
                    return null;
                }
            }
        }

        public String getProductId() {
            if (TextUtils.isEmpty(purchaseJson)) {
                return null;
            } else {
                try {
                    JSONObject jo = new JSONObject(purchaseJson);
                    return jo.getString("productId");
                } catch (Exception e) {
                    return null;
                }
            }
        }

        public String getPurchaseToken() {
            if (TextUtils.isEmpty(purchaseJson)) {
                return null;
            } else {
                try {
                    JSONObject jo = new JSONObject(purchaseJson);
                    return jo.getString("purchaseToken");
                } catch (Exception e) {
                    return null;
                }
            }
        }

        public String getPriceAmount() {
            return priceAmount;
        }

        public String getPriceCurrency() {
            return priceCurrency;
        }

        /**
         * Counts as purchased only when the JSON's purchaseState is 0; a missing key or bad JSON
         * gives false.
         */
        public boolean isPurchased() {
            if (TextUtils.isEmpty(purchaseJson)) {
                return false;
            } else {
                try {
                    JSONObject jo = new JSONObject(purchaseJson);
                    return jo.getInt("purchaseState") == 0;
                } catch (Exception e) {
                    return false;
                }
            }
        }

        /**
         * A missing "acknowledged" key gives false instead of being treated as unacknowledged.
         * Otherwise all three conditions must hold, so a NotYet record never needs
         * acknowledgement.
         */
        public boolean needsAcknowledgement() {
            if (TextUtils.isEmpty(purchaseJson)) {
                return false;
            } else {
                try {
                    JSONObject jo = new JSONObject(purchaseJson);
                    if (!jo.has("acknowledged")) {
                        return false;
                    }
                    return isPurchased() &&
                            verificationState == SignatureVerificationState.Valid &&
                            !jo.getBoolean("acknowledged");
                } catch (Exception e) {
                    return false;
                }
            }
        }

        /**
         * Equal records share purchase JSON, signature and verification state. Because
         * matchesPurchase requires non-null values, a record with null JSON or signature equals
         * nothing, not even itself.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == null || !(obj instanceof TipRecord)) {
                return false;
            }
            TipRecord tr = (TipRecord) obj;
            return matchesPurchase(tr) && verificationState == tr.verificationState;
        }
    }

    /**
     * Set to null by release(); the verifier and processPendingPurchases copy it into a local and
     * stop when it is null.
     */
    protected MapApplication host;
    protected BillingClient billingClient;
    /**
     * Created lazily by startVerification and shut down by release().
     */
    private ExecutorService executor;
    /**
     * Set from billing connection callbacks through setConnected and read through isConnected;
     * both are synchronized.
     */
    protected volatile boolean connected = false;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a delay after the billing service disconnects, so processPendingPurchases runs
     * again and reconnects; release() removes any pending post.
     */
    protected Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            processPendingPurchases();
        }
    };
    protected FirebaseAnalytics analytics = null;

    protected String[] productIds;

    public TipForGeoObjectManager(MapApplication host) {
        this.host = host;
        this.productIds = host.getTestDeviceIds();

        // The manager registers itself as the client's purchase-update listener.
        billingClient = BillingClient.newBuilder(host).b().
                setListener(this).a();
        analytics = FirebaseAnalytics.getInstance(host);
    }

    /**
     * Ends the billing connection only when the flag says connected, then clears the flag so the
     * next processPendingPurchases opens a fresh connection.
     */
    protected void disconnect() {
        if (billingClient != null) {
            if (isConnected()) {
                billingClient.c();
                setConnected(false);
            }
        }
    }

    /**
     * Order matters here. shutdownNow interrupts a running PurchaseVerifier and drops queued ones
     * before the client they use is disconnected and nulled, and nulling the fields makes later
     * processPendingPurchases calls return early.
     */
    public void release() {
        if (executor != null) {
            executor.shutdownNow();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(reconnectTask);
        }
        disconnect();
        host = null;
        billingClient = null;
        executor = null;
        mainHandler = null;
    }

    /**
     * Updates pushed by the billing library are ignored; purchases are picked up by the query in
     * processPendingPurchases.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
    }

    protected synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Sends a local broadcast with action "tip_for_geo_object_announce" and progress_state 1, 2 or
     * 3. Coordinate, product and order ids and the error code may be null, e.g. when the purchase
     * query itself fails.
     */
    protected void broadcastProgress(Context context, String coordinateId, String productId, String orderId,
                                     int progressState, String errorCode) {
        Intent intent = new Intent("tip_for_geo_object_announce");
        intent.putExtra("coordinate_id", coordinateId);
        intent.putExtra("product_id", productId);
        intent.putExtra("order_id", orderId);
        intent.putExtra("progress_state", progressState);
        intent.putExtra("error_code", errorCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Tells whether a saved entry exists for this product id. host must not be null, so this
     * cannot be used after release().
     */
    public boolean hasTempData(String productId) {
        SharedPreferences sharedPref =
                host.getSharedPreferences("tip_for_geo_object_temp_data", Context.MODE_PRIVATE);
        return sharedPref.getString(productId, null) != null;
    }

    /**
     * Before verification, records where a tip for this product is going, so that
     * processPendingPurchases can rebuild a TipRecord once the purchase completes. There is one
     * entry per product id, so saving a second tip for the same product overwrites the first.
     */
    public void savePendingTip(Purchase purchase, SkuDetails skuDetails,
                               GeoObject.MarkerSnapshot geoInfo) throws JSONException {
        if (host == null) {
            return;
        }
        SharedPreferences sharedPref =
                host.getSharedPreferences("tip_for_geo_object_temp_data", Context.MODE_PRIVATE);
        String productId = skuDetails.e();
        String json = sharedPref.getString(productId, null);
        Boolean startedByPendingPayment = null;
        // The old flag is kept only when the saved entry targets the same coordinate; a parse
        // failure or a different target leaves it null.
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                String collectedCoordinateId = jsonObj.getString("target_geo_object_coordinate_id");
                if (geoInfo.name.equals(collectedCoordinateId)) {
                    startedByPendingPayment = jsonObj.getBoolean("is_start_by_pending_payment");
                }
            } catch (Exception e) {
                // Ignore Errors.
            }
        }
        // Example: a first save while the purchase is PENDING stores true. A later save for the
        // same coordinate after the purchase completes keeps true instead of recomputing false.
        // For a new coordinate, the current state decides.
        boolean isPurchasePending = purchase.d() == Purchase.PurchaseState.PENDING;
        boolean isStartedByPendingPayment = startedByPendingPayment != null ?
                startedByPendingPayment.booleanValue() : isPurchasePending;

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("target_geo_object_coordinate_id", geoInfo.name);
        jsonObj.put("target_geo_object_name", geoInfo.description);
        jsonObj.put("target_geo_object_lat", geoInfo.latitude);
        jsonObj.put("target_geo_object_lng", geoInfo.longitude);
        jsonObj.put("user_price_amount", TipRecord.formatPrice(skuDetails));
        jsonObj.put("user_price_currency", TipRecord.getCurrencyCode(skuDetails));
        jsonObj.put("is_start_by_pending_payment", isStartedByPendingPayment);
        String jsonStr = jsonObj.toString();

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(productId, jsonStr);
        // A failed commit is reported as a JSONException, the only checked exception this method
        // declares, so callers see it as a failed save.
        if (!editor.commit()) {
            throw new JSONException("Failed to commit to SharedPreference");
        }
    }

    protected synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Callers pass random ids so each notification stays separate. The content intent is an empty,
     * immutable Intent, and auto-cancel removes the notification when it is tapped. Nothing is
     * posted when POST_NOTIFICATIONS isn't granted.
     */
    protected void showPaymentNotification(Context context, String channelId, int messageId,
                                         String title, String text) {
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                channelId).
                setSmallIcon(DrawableIds.notificationIcon).
                setContentTitle(title).
                setContentText(text).
                setStyle(new NotificationCompat.BigTextStyle()).
                setPriority(NotificationCompat.PRIORITY_HIGH).
                setContentIntent(pendingIntent).
                setAutoCancel(true);

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat nmc = NotificationManagerCompat.from(context);
            nmc.notify(messageId, builder.build());
        }
    }

    /**
     * A single-thread executor runs verifications one at a time in submission order, so server
     * requests for two tips never overlap.
     */
    protected void startVerification(TipRecord tr) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        submittedTask = executor.submit(new PurchaseVerifier(this, tr));
    }

    private Future submittedTask;

    /**
     * Resumes verification of any saved tips. It needs at least one saved entry, then a billing
     * connection, then a query of in-app purchases. Each purchased product with a saved entry
     * becomes one PurchaseVerifier task, and the verifier deletes that entry when it finishes.
     */
    public void processPendingPurchases() {
        final Context context = host;
        final BillingClient billingClient = this.billingClient;
        final Handler handler = mainHandler;
        // release() nulls all three. The locals also keep the callbacks below working with the
        // same objects even if release() runs in the meantime.
        if (billingClient == null || context == null || handler == null) {
            return;
        }

        SharedPreferences sharedPref =
                context.getSharedPreferences("tip_for_geo_object_temp_data", Context.MODE_PRIVATE);
        Map<String, ?> items = sharedPref.getAll();
        // With no saved tips, no connection is opened at all.
        if (items.size() <= 0) {
            return;
        }

        if (!isConnected()) {
            // Once connected, this method runs again; on disconnection it is retried later.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // On success a second pass runs and now takes the connected branch; any other
                    // result clears the flag and waits for the next call.
                    if (billingResult.b() == 0) {
                        setConnected(true);
                        processPendingPurchases();
                    } else {
                        setConnected(false);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    setConnected(false);
                    final Runnable runnable = reconnectTask;
                    if (runnable != null) {
                        // Retries 1.5 s later through reconnectTask; that pass stops early unless
                        // saved tips remain.
                        handler.postDelayed(runnable, 1500);
                    }
                }
            });
        } else {
            BillingResult subsResult = billingClient.isFeatureSupported("subscriptions");
            // Returns silently, with no broadcast or notification, when this feature check does
            // not give 0.
            if (subsResult.b() != 0) {
                return;
            }

            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                    new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult,
                                                     @NonNull List<Purchase> list) {
                    // A failed query broadcasts state 2 with every id null and posts a generic
                    // check-failed notification; a null list is handled the same way.
                    if (billingResult.b() != 0) {
                        broadcastProgress(context, null, null, null,
                                2, null);
                        int msgId = UUID.randomUUID().hashCode();
                        String title = context.getString(R.string.purchase_check_failed_title);
                        String message = context.getString(R.string.purchase_check_failed_message);
                        showPaymentNotification(context, "Payment_Notification", msgId, title, message);
                    } else {
                        if (list == null) {
                            broadcastProgress(context, null, null, null,
                                    2, null);
                            int msgId = UUID.randomUUID().hashCode();
                            String title = context.getString(R.string.purchase_check_failed_title);
                            String message = context.getString(R.string.purchase_check_failed_message);
                            showPaymentNotification(context, "Payment_Notification", msgId, title, message);
                            return;
                        }
                        SharedPreferences sharedPref =
                                context.getSharedPreferences("tip_for_geo_object_temp_data", Context.MODE_PRIVATE);
                        for (Purchase purchase : list) {
                            // Purchases in any other state are skipped and keep their entry, so a
                            // later pass sees them again.
                            if (purchase.d() != Purchase.PurchaseState.PURCHASED) {
                                continue;
                            }
                            List<String> productIds = purchase.c();
                            if (productIds != null) {
                                // A purchase can list several product ids. Each one with a saved
                                // entry starts its own verification, and ids without an entry are
                                // ignored.
                                for (String productId : productIds) {
                                    String json = sharedPref.getString(productId, null);
                                    if (json == null) {
                                        continue;
                                    }
                                    try {
                                        JSONObject jsonObj = new JSONObject(json);
                                        // Every record starts as NotYet; the verifier sets it to
                                        // Valid only after the server accepts it.
                                        TipRecord tr = new TipRecord(purchase.b(), purchase.f(),
                                                SignatureVerificationState.NotYet,
                                                jsonObj.getString("target_geo_object_coordinate_id"),
                                                jsonObj.getString("target_geo_object_name"),
                                                jsonObj.getDouble("target_geo_object_lat"),
                                                jsonObj.getDouble("target_geo_object_lng"),
                                                jsonObj.getString("user_price_amount"),
                                                jsonObj.getString("user_price_currency"),
                                                jsonObj.getBoolean("is_start_by_pending_payment"));
                                        startVerification(tr);
                                    } catch (JSONException e) {
                                        broadcastProgress(context, null, productId,
                                                purchase.a(), 2, null);
                                        int msgId = UUID.randomUUID().hashCode();
                                        String title = context.getString(R.string.purchase_check_failed_title);
                                        String message = context.getString(R.string.purchase_check_failed_message);
                                        showPaymentNotification(context, "Payment_Notification", msgId, title, message);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
