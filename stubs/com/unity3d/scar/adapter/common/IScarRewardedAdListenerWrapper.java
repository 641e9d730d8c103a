// Stand-in for the Unity Ads SCAR adapter common classes (com.unity3d.scar.adapter.common, part
// of the Unity Ads SDK, not served here; some of its names are obfuscated and kept as called).
// IScarRewardedAdListenerWrapper: a rewarded ad's events, told to Unity Ads.
package com.unity3d.scar.adapter.common;

public interface IScarRewardedAdListenerWrapper {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode, String errorMessage);

    void onAdOpened();

    void onAdFailedToShow(int errorCode, String errorMessage);

    void onUserEarnedReward();

    void onAdClosed();
}
