// Stand-in for Google Mobile Ads' legacy InterstitialAd (the GMA 19 API the SCAR adapter uses,
// not served here). No ad service is reached: loadAd reports a load to the ad listener on the
// main thread (a failure for an empty unit id); show opens the loaded ad, which is closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (TextUtils.isEmpty(adUnitId) || request == null) {
                if (adListener != null)
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Missing ad unit id or request.", "com.google.android.gms.ads"));
                return;
            }
            loaded = true;
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
