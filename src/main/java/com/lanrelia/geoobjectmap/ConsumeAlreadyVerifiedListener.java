/*
 * Consume callback for a tip the server says it has already verified. It stays silent unless the
 * tip's TipRecord is flagged startedByPendingPayment; in that case it posts a "payment completed"
 * notification that names the geo object. It reads the record and the notification helper through
 * the PurchaseVerifier that created it.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import java.util.UUID;

class ConsumeAlreadyVerifiedListener implements ConsumeResponseListener {
    final PurchaseVerifier verifier;
    final Context context;

    ConsumeAlreadyVerifiedListener(PurchaseVerifier verifier, Context context) {
        this.verifier = verifier;
        this.context = context;
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
        if (verifier.tr.startedByPendingPayment) {
            // A random UUID hash is used as the notification id, so earlier payment notifications
            // normally aren't replaced by this one.
            int msgId = UUID.randomUUID().hashCode();
            String title = context.getString(R.string.tip_payment_completed_title);
            String message = context.getString(R.string.tip_payment_completed_message) + "\n\n[" + verifier.tr.geoObjectName + "]";
            verifier.owner.showPaymentNotification(context, "Payment_Notification", msgId, title, message);
        }
    }
}
