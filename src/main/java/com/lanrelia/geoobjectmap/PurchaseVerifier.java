/*
 * Runs on the manager's single-thread executor to send one saved tip purchase to the server for
 * verification and then consume it through the billing client. Progress goes out as local
 * broadcasts: 1 before the request, 2 with any server error code on failure, and 3 from
 * ConsumeSuccessListener after a successful consume. Success and failure both delete the tip's
 * temp entry, keyed by product id, so processPendingPurchases won't submit it again. A
 * "purchase_already_verified" reply still leads to a consume, with ConsumeAlreadyVerifiedListener
 * as the callback.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.lanrelia.geoobjectmap.TipForGeoObjectManager.SignatureVerificationState;
import com.lanrelia.geoobjectmap.TipForGeoObjectManager.TipRecord;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.lanrelia.geoobjectmap.ServerErrors.ApiException;

class PurchaseVerifier implements Runnable {
    final TipForGeoObjectManager owner;
    final TipRecord tr;

    PurchaseVerifier(TipForGeoObjectManager manager, TipRecord tr) {
        owner = manager;
        this.tr = tr;
    }

    @Override
    public void run() {
        BillingClient billingClient = owner.billingClient;
        Context context = owner.host;
        // Both are nulled by release(). Without them nothing can be consumed or reported, so the
        // task ends without any broadcast.
        if (billingClient == null || context == null) {
            return;
        }

        InputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            owner.broadcastProgress(context, tr.coordinateId, tr.getProductId(), tr.getOrderId(),
                    1, null);
            // Thread.interrupted() clears the flag that executor.shutdownNow() sets. The throw
            // lands in the catch block, which reports failure as state 2 with no error code.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            Map<String, String> postData = new HashMap<>();
            postData.put("cmd", "android_verify_in_app_purchase_of_tip");
            postData.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
            postData.put("android_in_app_billing_purchase_json", tr.purchaseJson);
            postData.put("android_in_app_billing_signature_in_base64", tr.signature);
            // Keys go out exactly as spelled here, including "coodinate_id" and
            // "android_in_app_purchase_productc_id", so renaming one changes the request.
            postData.put("coodinate_id", tr.coordinateId);
            postData.put("geo_object_name", tr.geoObjectName);
            postData.put("lat", String.valueOf(tr.latitude));
            postData.put("lng", String.valueOf(tr.longitude));
            postData.put("android_in_app_purchase_productc_id", tr.getProductId());
            postData.put("user_price_amount", tr.getPriceAmount());
            postData.put("user_price_currency", tr.getPriceCurrency());

            String apiUrl = ApiUrls.getApiUrl(context);

            urlConnection = new MultipartUploader().postForm(apiUrl, postData);

            in = urlConnection.getInputStream();

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // An error code in the response body becomes an ApiException so the catch block can
            // branch on it; a null code means verification passed.
            String errorCode = ErrorResponseParser.parseErrorCode(in);
            if (errorCode != null) {
                throw new ApiException(errorCode);
            }

            // This must come before needsAcknowledgement(), which returns true only for a Valid
            // record whose purchase JSON has purchaseState 0 and acknowledged false.
            tr.verificationState = SignatureVerificationState.Valid;
            SharedPreferences sharedPref =
                    context.getSharedPreferences("tip_for_geo_object_temp_data", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the entry is gone before the consume is even
            // requested.
            sharedPref.edit().remove(tr.getProductId()).commit();

            if (tr.needsAcknowledgement() && tr.getPurchaseToken() != null) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().
                        setPurchaseToken(tr.getPurchaseToken()).build();
                billingClient.consumeAsync(consumeParams, new ConsumeSuccessListener(PurchaseVerifier.this, context));
            } else {
                // A verified purchase that is already acknowledged, has no "acknowledged" key,
                // isn't in purchaseState 0 or has no token goes through the failure path with no
                // error code.
                throw new Exception("Consume_Failed");
            }
        } catch (Exception e) {
            String errorCode = null;
            if (e instanceof ApiException) {
                errorCode = ((ApiException) e).errorCode;
            }
            SharedPreferences sharedPref =
                    context.getSharedPreferences("tip_for_geo_object_temp_data", Context.MODE_PRIVATE);
            // The temp entry is dropped on failure too, so processPendingPurchases does not retry
            // a failed tip automatically.
            sharedPref.edit().remove(tr.getProductId()).commit();
            // The server already holds this purchase, so it is consumed anyway; state 2 with this
            // error code is still broadcast below.
            if ("purchase_already_verified".equals(errorCode)) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().
                        setPurchaseToken(tr.getPurchaseToken()).build();
                billingClient.consumeAsync(consumeParams, new ConsumeAlreadyVerifiedListener(PurchaseVerifier.this, context));
            } else if (tr.startedByPendingPayment) {
                int msgId = UUID.randomUUID().hashCode();
                String title = context.getString(R.string.tip_verification_failed_title);
                String message = context.getString(R.string.tip_verification_failed_message) + "\n\n[" + tr.geoObjectName + "]";
                owner.showPaymentNotification(context, "Payment_Notification", msgId, title, message);
            }
            owner.broadcastProgress(context, tr.coordinateId, tr.getProductId(), tr.getOrderId(),
                    2, errorCode);
        } finally {
            // Errors while closing are swallowed so that cleanup never replaces the outcome that
            // was already broadcast.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }
}
