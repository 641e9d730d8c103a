// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads), which is
// not served here. An ad service is not rebuilt: initialize reports completion back to the listener
// on the main thread, and the request configuration is taken and unused.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static synchronized void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
