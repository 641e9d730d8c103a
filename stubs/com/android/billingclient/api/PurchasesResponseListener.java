// Stand-in for Google Play Billing (com.android.billingclient:billing, the SkuDetails API), which
// is not served here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
