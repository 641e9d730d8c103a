// Stand-in for the Pangle SDK (not served here): PAGRewardedAd. loadAd reports a loaded ad on the
// main thread (an error before the SDK is started or for an empty placement); show plays it:
// showed, reward, dismissed.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGRewardedAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private PAGRewardedAdInteractionListener interactionListener;
    private boolean shown;

    private PAGRewardedAd() {
    }

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        HANDLER.post(() -> {
            if (!PAGSdk.isInitSuccess())
                listener.onError(-1, "SDK not initialized.");
            else if (TextUtils.isEmpty(placementId))
                listener.onError(40006, "Invalid placement id.");
            else
                listener.onAdLoaded(new PAGRewardedAd());
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void show(Activity activity) {
        if (shown)
            return;
        shown = true;
        HANDLER.post(() -> {
            PAGRewardedAdInteractionListener listener = interactionListener;
            if (listener == null)
                return;
            listener.onAdShowed();
            listener.onUserEarnedReward(new PAGRewardItem());
            listener.onAdDismissed();
        });
    }
}
