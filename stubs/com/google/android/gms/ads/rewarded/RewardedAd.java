// Stand-in for Google Mobile Ads' rewarded.RewardedAd (not served here). No ad service is
// reached: load reports a loaded ad on the main thread (a failure for an empty unit id); show
// reports showed and impression, earns the reward and is dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Load reaches no ad server: it posts its result to the main thread and fails only for an empty
 * unit id or a null request, where the public RewardedAd fetches an ad over the network.
 */
public abstract class RewardedAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public static void load(Context context, final String adUnitId, AdRequest request,
            final RewardedAdLoadCallback callback) {
        HANDLER.post(() -> {
            if (TextUtils.isEmpty(adUnitId) || request == null) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Missing ad unit id or request.", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(new RewardedAd() {
                });
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Nothing is displayed and the activity is ignored: the reward and dismissal follow at once,
     * without waiting for the user.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final boolean again = shown;
        shown = true;
        HANDLER.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (again) {
                if (callback != null)
                    callback.onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR,
                            "The ad has already been shown.", "com.google.android.gms.ads"));
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (rewardListener != null)
                rewardListener.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
    }
}
