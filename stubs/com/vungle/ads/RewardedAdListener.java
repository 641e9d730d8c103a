// Stand-in for the Vungle SDK (not served here): RewardedAdListener.
package com.vungle.ads;

public interface RewardedAdListener extends InterstitialAdListener {
    void onAdRewarded(BaseAd baseAd);
}
