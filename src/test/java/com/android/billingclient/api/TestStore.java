package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Test-only switches of the billing stand-in's store: list products, make the payment sheet pay. */
public final class TestStore {
    private TestStore() {
    }

    public static void reset() {
        PlayStore.reset();
    }

    /** Lists a product; period and trial are ISO-8601 periods or null. */
    public static void list(String sku, String type, String price, long micros, String currency,
                            String period, String freeTrial) throws JSONException {
        JSONObject json = new JSONObject().put("productId", sku).put("type", type).put("price", price)
                .put("price_amount_micros", micros).put("price_currency_code", currency);
        if (period != null)
            json.put("subscriptionPeriod", period);
        if (freeTrial != null)
            json.put("freeTrialPeriod", freeTrial);
        PlayStore.list(new SkuDetails(json.toString()));
    }

    /** The payment sheet pays from now on, giving purchases in this Purchase.PurchaseState. */
    public static void payWith(int purchaseState) {
        PlayStore.payWith(purchaseState);
    }

    public static void recordPast(String sku, String type) throws JSONException {
        PlayStore.recordPast("com.seldero", sku, type);
    }

    public static void completePendingPayments() throws JSONException {
        PlayStore.completePendingPayments();
    }

    public static boolean owns(String sku) {
        return PlayStore.owns(sku);
    }
}
