// Stand-in for the Unity Ads SCAR adapter common classes (com.unity3d.scar.adapter.common, part
// of the Unity Ads SDK, not served here; some of its names are obfuscated and kept as called).
// b_2: makes the SCAR errors; g() when no query info (signals) is there for a placement, a() when
// an ad is shown that is not loaded.
package com.unity3d.scar.adapter.common;

public final class b_2 {
    private b_2() {
    }

    public static GMAAdsError g(Object adConfig) {
        return new GMAAdsError(String.valueOf(adConfig), "Missing queryInfoMetadata for ad");
    }

    public static GMAAdsError a(Object adConfig) {
        return new GMAAdsError(String.valueOf(adConfig), "Cannot show ad that is not loaded");
    }
}
