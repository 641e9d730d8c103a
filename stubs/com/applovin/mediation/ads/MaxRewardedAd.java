// Stand-in for the AppLovin MAX SDK (not served here): MaxRewardedAd, one per ad unit. loadAd
// reports a loaded ad on the main thread (a failure before the SDK is started or for an empty ad
// unit); showAd plays it: displayed, started, completed, rewarded, hidden (a display failure when
// its activity is finishing).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * getInstance replaces the stored activity on every call. loadAd and showAd call the listener with
 * no null check, so setListener must come first; ready is set by a successful load and cleared by
 * showAd, so showAd before a load, or twice after one, does nothing.
 */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private Activity activity;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        ad.activity = activity;
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!AppLovinSdk.isInitialized() || TextUtils.isEmpty(adUnitId)) {
                final String message = TextUtils.isEmpty(adUnitId) ? "No ad unit id." : "SDK not initialized.";
                listener.onAdLoadFailed(adUnitId, new MaxError() {
                    public int getCode() { return -5001; }
                    public String getMessage() { return message; }
                });
                return;
            }
            ready = true;
            listener.onAdLoaded(ad());
        });
    }

    public void showAd() {
        if (!ready)
            return;
        ready = false;
        handler.post(() -> {
            MaxAd ad = ad();
            if (activity == null || activity.isFinishing()) {
                listener.onAdDisplayFailed(ad, new MaxError() {
                    public int getCode() { return -23; }
                    public String getMessage() { return "No activity to show the ad in."; }
                });
                return;
            }
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward() {
            });
            listener.onAdHidden(ad);
        });
    }

    private MaxAd ad() {
        return () -> adUnitId;
    }
}
