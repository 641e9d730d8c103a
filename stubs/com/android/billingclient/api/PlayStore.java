// Stand-in for Google Play Billing (com.android.billingclient:billing, the SkuDetails API), which
// is not served here.
// The one store on this device that every BillingClient talks to: the products it lists, the
// purchases the user owns and the purchase history. Here it lists nothing and nothing is bought;
// its state can be changed only from this package, which holds no app code: tests list products
// and make the payment sheet pay (src/test). Purchases it makes carry a digest of their JSON as
// the signature, which no server accepts as a store signature.
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class PlayStore {
    private static final List<SkuDetails> LISTED = new ArrayList<>();
    /** Owned purchases with their product type; a consumed one leaves, an expired one too. */
    private static final Map<Purchase, String> OWNED = new LinkedHashMap<>();
    private static final Map<PurchaseHistoryRecord, String> HISTORY = new LinkedHashMap<>();
    private static final Set<BillingClient> CONNECTED = new LinkedHashSet<>();
    /** How the payment sheet ends: 0 without payment, else the Purchase.PurchaseState it gives. */
    private static int payingState = 0;

    private PlayStore() {
    }

    static synchronized void reset() {
        LISTED.clear();
        OWNED.clear();
        HISTORY.clear();
        payingState = 0;
    }

    static synchronized void list(SkuDetails details) {
        LISTED.add(details);
    }

    static synchronized void payWith(int purchaseState) {
        payingState = purchaseState;
    }

    static synchronized void connected(BillingClient client) {
        CONNECTED.add(client);
    }

    static synchronized void disconnected(BillingClient client) {
        CONNECTED.remove(client);
    }

    static synchronized List<SkuDetails> listed(String type, List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : LISTED)
            if (details.getType().equals(type) && skus.contains(details.getSku()))
                found.add(details);
        return found;
    }

    static synchronized boolean isListed(String sku) {
        for (SkuDetails details : LISTED)
            if (details.getSku().equals(sku))
                return true;
        return false;
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> found = new ArrayList<>();
        for (Map.Entry<Purchase, String> entry : OWNED.entrySet())
            if (entry.getValue().equals(type))
                found.add(entry.getKey());
        return found;
    }

    static synchronized List<PurchaseHistoryRecord> history(String type) {
        List<PurchaseHistoryRecord> found = new ArrayList<>();
        for (Map.Entry<PurchaseHistoryRecord, String> entry : HISTORY.entrySet())
            if (entry.getValue().equals(type))
                found.add(entry.getKey());
        return found;
    }

    static synchronized boolean owns(String sku) {
        for (Purchase purchase : OWNED.keySet())
            if (purchase.getProducts().contains(sku))
                return true;
        return false;
    }

    /** The payment sheet: null when it ends without payment. */
    static synchronized Purchase pay(String packageName, SkuDetails details) {
        if (payingState == 0)
            return null;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", packageName);
            json.put("productId", details.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", payingState == Purchase.PurchaseState.PENDING ? 4 : 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            json.put("autoRenewing", BillingClient.ProductType.SUBS.equals(details.getType()));
            json.put("acknowledged", false);
            Purchase purchase = signed(json);
            OWNED.put(purchase, details.getType());
            HISTORY.put(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()),
                    details.getType());
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A past purchase of the product that the user no longer owns (an ended subscription). */
    static synchronized void recordPast(String packageName, String sku, String type) throws JSONException {
        JSONObject json = new JSONObject().put("productId", sku).put("packageName", packageName)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", UUID.randomUUID().toString());
        Purchase past = signed(json);
        HISTORY.put(new PurchaseHistoryRecord(past.getOriginalJson(), past.getSignature()), type);
    }

    /** Pending payments get paid; each connected client's listener hears of its purchases. */
    static void completePendingPayments() throws JSONException {
        final List<Purchase> paid = new ArrayList<>();
        final List<BillingClient> clients;
        synchronized (PlayStore.class) {
            for (Purchase purchase : new ArrayList<>(OWNED.keySet())) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING)
                    continue;
                Purchase done = signed(new JSONObject(purchase.getOriginalJson()).put("purchaseState", 0));
                OWNED.put(done, OWNED.remove(purchase));
                paid.add(done);
            }
            clients = new ArrayList<>(CONNECTED);
        }
        for (final BillingClient client : clients)
            client.post(new Runnable() {
                @Override
                public void run() {
                    client.listener.onPurchasesUpdated(BillingClient.result(BillingClient.BillingResponseCode.OK), paid);
                }
            });
    }

    static synchronized int acknowledge(String token) {
        Purchase purchase = find(token);
        if (purchase == null)
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
            return BillingClient.BillingResponseCode.DEVELOPER_ERROR;
        try {
            Purchase acknowledged = signed(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true));
            OWNED.put(acknowledged, OWNED.remove(purchase));
        } catch (JSONException e) {
            return BillingClient.BillingResponseCode.ERROR;
        }
        return BillingClient.BillingResponseCode.OK;
    }

    static synchronized int consume(String token) {
        Purchase purchase = find(token);
        if (purchase == null)
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
            return BillingClient.BillingResponseCode.DEVELOPER_ERROR;
        OWNED.remove(purchase);
        return BillingClient.BillingResponseCode.OK;
    }

    private static Purchase find(String token) {
        for (Purchase purchase : OWNED.keySet())
            if (token != null && token.equals(purchase.getPurchaseToken()))
                return purchase;
        return null;
    }

    private static Purchase signed(JSONObject json) throws JSONException {
        String text = json.toString();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            return new Purchase(text, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (java.security.NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
