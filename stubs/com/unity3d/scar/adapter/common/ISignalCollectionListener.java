// Stand-in for the Unity Ads SCAR adapter common classes (com.unity3d.scar.adapter.common, part
// of the Unity Ads SDK, not served here; some of its names are obfuscated and kept as called).
// ISignalCollectionListener: the signals collected for the placements, as JSON.
package com.unity3d.scar.adapter.common;

public interface ISignalCollectionListener {
    void onSignalsCollected(String signalsJson);

    void onSignalsCollectionFailed(String errorMessage);
}
