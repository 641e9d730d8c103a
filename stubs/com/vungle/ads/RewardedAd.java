// Stand-in for the Vungle SDK (not served here): RewardedAd; playing it also rewards.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    public void setAdListener(RewardedAdListener adListener) {
        this.listener = adListener;
    }

    @Override
    void rewarded() {
        ((RewardedAdListener) listener).onAdRewarded(this);
    }
}
