// Stand-in for the Unity Ads SCAR adapter common classes (com.unity3d.scar.adapter.common, part
// of the Unity Ads SDK, not served here; some of its names are obfuscated and kept as called).
// GMAAdsError: an error of a SCAR ad, by placement.
package com.unity3d.scar.adapter.common;

public class GMAAdsError {
    public final String placementId;
    public final String message;

    public GMAAdsError(String placementId, String message) {
        this.placementId = placementId;
        this.message = message;
    }

    @Override
    public String toString() {
        return placementId + ": " + message;
    }
}
