/*
 * Checks a subscription's purchase signature with a server on the manager's executor thread, then
 * hands the result to the manager. It reads the manager's context, client and handler once at the
 * start. A stored state with the same JSON and signature gives its verification state, so an
 * already valid purchase is published with no network call. Otherwise the JSON and signature are
 * posted as a form, the XML reply is parsed, and the result goes back through the handler in a
 * ResultNotifier.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.BillingClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Verifies the purchase signature
 */
class VerificationTask implements Runnable
{
    final DisableAdsOptionStateManager manager;
    final DisableAdsOptionStateManager.SubscriptionState state;

    VerificationTask( DisableAdsOptionStateManager manager, DisableAdsOptionStateManager.SubscriptionState state )
    {
        this.manager = manager;
        this.state = state;
    }

    @Override
    public void run() {

        final Context context = manager.context;
        final BillingClient client = manager.billingClient;
        final Handler handler = manager.handler;

        // destroy sets these fields to null, so a task that starts after destroy does nothing.
        if ( client == null || context == null || handler == null )
            return;

        // Check if we already did the verification
        final DisableAdsOptionStateManager.SubscriptionState s = DisableAdsOptionStateManager.loadSubscriptionState( context );

        // Comparing
        if ( state.matchesPurchase( s) )
            state.verificationState = s.verificationState;

        // Check if we already done signature verification
        if ( state.verificationState == DisableAdsOptionStateManager.SignatureVerificationState.Valid ) {
            // On this path publishState runs on the worker thread, not through the handler.
            manager.publishState( context, state);
            return;
        }

        // Stays NotYet if any step below throws, such as a failed connection or a parse error.
        DisableAdsOptionStateManager.SignatureVerificationState vs = DisableAdsOptionStateManager.SignatureVerificationState.NotYet;

        HttpURLConnection connection = null;
        InputStream in = null;

        // All UI state update code is in the finally block
        try {
            try {
                // Checked before and after the network call, so a task cancelled by
                // cancelPendingVerification stops before parsing the reply.
                if ( Thread.interrupted() )
                    throw new InterruptedException();

                Map<String, String> postParameters = new HashMap<>();

                postParameters.put("cmd", "android_verify_in_app_billing_purchase");
                postParameters.put("android_in_app_billing_purchase_json", state.purchaseJson);
                postParameters.put("android_in_app_billing_signature_in_base64", state.signature);

                final String signatureAuthApiUrl = ApiUrls.getApiUrl( context );

                connection = new MultipartUploader().postForm( signatureAuthApiUrl, postParameters );

                in = connection.getInputStream();

                if (Thread.interrupted())
                    throw new InterruptedException();

                // Gives Valid on a success tag, Invalid on an error tag whose error_code is
                // invalid_signature, and NotYet otherwise.
                vs = manager.parseVerificationResponse( in );
            } catch ( Exception e ) {}

            state.verificationState = vs;
        } finally {
            if ( in != null ) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            } // End of if ( in != null )...

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            } // End of if ( connection != null )...

            // The result is posted only when the thread is not interrupted at this point, and
            // publishState then runs on the handler's main thread.
            if ( !Thread.interrupted() )
                handler.post( new ResultNotifier( this, context ) );
        }
    }
}
