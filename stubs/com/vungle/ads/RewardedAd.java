// Stand-in for the Vungle SDK (not served here): RewardedAd; playing it starts, makes its
// impression, rewards and ends.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    private RewardedAdListener adListener;

    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    public void setAdListener(RewardedAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    void onLoaded() {
        if (adListener != null) adListener.onAdLoaded(this);
    }

    @Override
    void onFailedToLoad(VungleError error) {
        if (adListener != null) adListener.onAdFailedToLoad(this, error);
    }

    @Override
    void onPlayed() {
        if (adListener == null) return;
        adListener.onAdStart(this);
        adListener.onAdImpression(this);
        adListener.onAdRewarded(this);
        adListener.onAdEnd(this);
    }

    @Override
    void onFailedToPlay(VungleError error) {
        if (adListener != null) adListener.onAdFailedToPlay(this, error);
    }
}
