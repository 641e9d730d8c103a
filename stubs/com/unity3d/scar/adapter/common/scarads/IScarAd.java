// Stand-in for the Unity Ads SCAR adapter common classes (com.unity3d.scar.adapter.common, part
// of the Unity Ads SDK, not served here; some of its names are obfuscated and kept as called).
// scarads.IScarAd: a SCAR ad that loads and shows.
package com.unity3d.scar.adapter.common.scarads;

import android.app.Activity;

public interface IScarAd {
    void loadAd(IScarLoadListener loadListener);

    void show(Activity activity);
}
