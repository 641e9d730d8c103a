/*
 * Consume callback for a freshly verified tip. It announces progress state 3 for the tip's
 * coordinate, product and order ids, notifies the user when the payment started out pending, and
 * logs a paid-tip analytics event. It shares the TipRecord and manager of the PurchaseVerifier
 * that scheduled the consume.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.lanrelia.geoobjectmap.TipForGeoObjectManager.TipRecord;

import java.util.UUID;

class ConsumeSuccessListener implements ConsumeResponseListener {
    final PurchaseVerifier verifier;
    final Context context;

    ConsumeSuccessListener(PurchaseVerifier verifier, Context context) {
        this.verifier = verifier;
        this.context = context;
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
        TipForGeoObjectManager manager = verifier.owner;
        Context context = this.context;
        TipRecord tr = verifier.tr;
        // In this code, state 3 is sent only from here, once the consume request has come back;
        // PurchaseVerifier sent state 1 before calling the server.
        manager.broadcastProgress(context, tr.coordinateId, tr.getProductId(), tr.getOrderId(),
                3, null);

        if (tr.startedByPendingPayment) {
            int msgId = UUID.randomUUID().hashCode();
            String title = context.getString(R.string.tip_payment_completed_title);
            String message = context.getString(R.string.tip_payment_completed_message) + "\n\n[" + tr.geoObjectName + "]";
            manager.showPaymentNotification(context, "Payment_Notification", msgId, title, message);
        }

        MapApplication ma = manager.host;
        // The event is logged only while the host is still attached (release() nulls it) and the
        // EULA has been agreed; the bundle carries no parameters.
        if (ma != null && ma.isEulaAgreed() && manager.analytics != null) {
            Bundle bundle = new Bundle();
            manager.analytics.logEvent(
                    "Tip_For_Spot_Owner_Paid", bundle);
        }
    }
}
