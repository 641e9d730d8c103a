// Stand-in for the Unity Ads SCAR adapter common classes (com.unity3d.scar.adapter.common, part
// of the Unity Ads SDK, not served here; some of its names are obfuscated and kept as called).
// IScarAdapter: what Unity Ads asks of a SCAR adapter.
package com.unity3d.scar.adapter.common;

import android.content.Context;

import scar.config.AdConfig;

public interface IScarAdapter {
    void loadInterstitialAd(Context context, AdConfig adConfig, IScarInterstitialAdListenerWrapper listener);

    void loadRewardedAd(Context context, AdConfig adConfig, IScarRewardedAdListenerWrapper listener);
}
