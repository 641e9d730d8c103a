// Stand-in for Google Play Billing (com.android.billingclient:billing, the SkuDetails API), which
// is not served here.
// One past purchase from the purchase history. Callers use the obfuscated names: a() original
// JSON, b() products, d() signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        return Purchase.productsOf(json);
    }

    public String a() {
        return getOriginalJson();
    }

    public List<String> b() {
        return getProducts();
    }

    public String d() {
        return getSignature();
    }
}
