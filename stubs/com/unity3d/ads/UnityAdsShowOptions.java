// Stand-in for the Unity Ads SDK (not served here): UnityAdsShowOptions, the options of one show.
package com.unity3d.ads;

public class UnityAdsShowOptions {
    public UnityAdsShowOptions() {
    }
}
