// Stand-in for Google Mobile Ads' interstitial.InterstitialAd (not served here). No ad service is
// reached: load reports a loaded ad on the main thread (a failure for an empty unit id); show
// reports showed and impression, and then the ad is dismissed, as if closed at once. The unit ids
// shown are kept for tests (shownAdUnitIds).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final List<String> shownAdUnitIds = new ArrayList<>();

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request,
            final InterstitialAdLoadCallback callback) {
        HANDLER.post(() -> {
            if (TextUtils.isEmpty(adUnitId) || request == null) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Missing ad unit id or request.", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(new InterstitialAd(adUnitId) {
                });
            }
        });
    }

    /** The unit ids of the interstitials shown so far, for tests to look at. */
    public static List<String> shownAdUnitIds() {
        synchronized (shownAdUnitIds) {
            return new ArrayList<>(shownAdUnitIds);
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        final boolean again = shown;
        shown = true;
        HANDLER.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback == null)
                return;
            if (again || activity == null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR,
                        again ? "The ad has already been shown." : "No activity.", "com.google.android.gms.ads"));
                return;
            }
            synchronized (shownAdUnitIds) {
                shownAdUnitIds.add(adUnitId);
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
