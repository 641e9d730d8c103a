// Stand-in for the Unity Ads SCAR adapter common classes (com.unity3d.scar.adapter.common, part
// of the Unity Ads SDK, not served here; some of its names are obfuscated and kept as called).
// ISignalsCollector: gathers the query info (signals) of placements before their ads load.
package com.unity3d.scar.adapter.common;

import android.content.Context;

public interface ISignalsCollector {
    void getSCARSignals(Context context, String[] placementIds, ISignalCollectionListener listener);
}
