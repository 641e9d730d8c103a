// Stand-in for Google Play Billing (com.android.billingclient:billing, the SkuDetails API), which
// is not served here.
// A client of the one store on this device (PlayStore). That store lists no product and holds
// no purchase, so a screen sees setup finish, features supported, no purchases, an empty history,
// no product details, and a billing flow that ends without payment. Only test code can list
// products or make the flow pay. Results reach listeners on the main thread, as with the real
// library. Some callers use the obfuscated names: Builder.b() enablePendingPurchases, Builder.a()
// build, c() endConnection.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder b() {
            return enablePendingPurchases();
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Like the real builder, it refuses a client without a listener or pending purchases. */
        public BillingClient build() {
            if (context == null || listener == null || !pendingPurchasesEnabled)
                throw new IllegalArgumentException("context, listener and enablePendingPurchases() are required");
            return new BillingClient(context.getPackageName(), listener);
        }

        public BillingClient a() {
            return build();
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final String packageName;
    final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(String packageName, PurchasesUpdatedListener listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        PlayStore.connected(this);
        post(new Runnable() {
            @Override
            public void run() {
                // This stub marks the client ready and posts OK without connecting to anything;
                // the real library binds to the Play Store service and can report failure codes.
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
        PlayStore.disconnected(this);
    }

    public void c() {
        endConnection();
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready)
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        // In this stub only subscriptions is supported; the real answer depends on the Play Store
        // installed on the device.
        return result(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK
                : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final boolean connected = ready;
        final List<SkuDetails> details = connected ? PlayStore.listed(params.skuType, params.skus)
                : Collections.<SkuDetails>emptyList();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result(connected ? BillingResponseCode.OK
                        : BillingResponseCode.SERVICE_DISCONNECTED), details);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final boolean connected = ready;
        final List<Purchase> purchases = connected ? PlayStore.owned(params.productType)
                : Collections.<Purchase>emptyList();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result(connected ? BillingResponseCode.OK
                        : BillingResponseCode.SERVICE_DISCONNECTED), purchases);
            }
        });
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params,
                                          final PurchaseHistoryResponseListener responseListener) {
        final boolean connected = ready;
        final List<PurchaseHistoryRecord> records = connected ? PlayStore.history(params.productType) : null;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onPurchaseHistoryResponse(result(connected ? BillingResponseCode.OK
                        : BillingResponseCode.SERVICE_DISCONNECTED), records);
            }
        });
    }

    /**
     * Opens the store's payment sheet. A product the store does not list cannot be bought; one
     * already owned gives ITEM_ALREADY_OWNED; otherwise the sheet ends the way the store pays
     * (without payment, unless a test made it pay) and onPurchasesUpdated hears the end.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // This stub shows no purchase screen. The outcome is settled at once from PlayStore and
        // posted to onPurchasesUpdated, whereas the real library opens Google Play's purchase UI
        // for the user.
        if (!ready)
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        if (params.skuDetails == null || !PlayStore.isListed(params.skuDetails.getSku()))
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        final int code;
        final List<Purchase> bought;
        if (PlayStore.owns(params.skuDetails.getSku())) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
            bought = null;
        } else {
            Purchase purchase = PlayStore.pay(packageName, params.skuDetails);
            code = purchase == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
            bought = purchase == null ? null : Collections.singletonList(purchase);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result(code), bought);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        final int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : PlayStore.acknowledge(params.purchaseToken);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result(code));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : PlayStore.consume(params.purchaseToken);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result(code), params.purchaseToken);
            }
        });
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code)
                .setDebugMessage(code == BillingResponseCode.OK ? "" : "response code " + code).build();
    }
}
