// Stand-in for Google Play Billing (com.android.billingclient:billing, the SkuDetails API), which
// is not served here.
// One purchase as the store reports it: the store's JSON and its signature. Some callers use the
// obfuscated names: a() order id, b() original JSON, c() and g() products, d() purchase state,
// f() signature.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    /** The JSON's purchaseState is 0 for purchased and 4 for pending, as the store writes it. */
    public int getPurchaseState() {
        switch (json.optInt("purchaseState", 1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public ArrayList<String> getSkus() {
        return productsOf(json);
    }

    public List<String> getProducts() {
        return productsOf(json);
    }

    static ArrayList<String> productsOf(JSONObject json) {
        ArrayList<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++)
                products.add(ids.optString(i));
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public String a() {
        return getOrderId();
    }

    public String b() {
        return getOriginalJson();
    }

    public List<String> c() {
        return getProducts();
    }

    public int d() {
        return getPurchaseState();
    }

    public String f() {
        return getSignature();
    }

    public ArrayList<String> g() {
        return getSkus();
    }
}
