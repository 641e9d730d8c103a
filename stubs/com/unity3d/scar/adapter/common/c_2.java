// Stand-in for the Unity Ads SCAR adapter common classes (com.unity3d.scar.adapter.common, part
// of the Unity Ads SDK, not served here; some of its names are obfuscated and kept as called).
// c_2: the SCAR adapter base. a is the signals collector, b the loaded ads by placement, d the
// error handler; Unity Ads collects signals and shows loaded ads through it.
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.IScarAd;

import java.util.HashMap;
import java.util.Map;

public abstract class c_2 {
    public ISignalsCollector a;
    public final Map<String, IScarAd> b = new HashMap<>();
    public final IAdsErrorHandler d;

    public c_2(IAdsErrorHandler adsErrorHandler) {
        this.d = adsErrorHandler;
    }

    public void getSCARSignals(Context context, String[] placementIds, ISignalCollectionListener listener) {
        a.getSCARSignals(context, placementIds, listener);
    }

    public void show(Activity activity, String placementId) {
        IScarAd ad = b.remove(placementId);
        if (ad == null) {
            d.handleError(new GMAAdsError(placementId, "Could not find ad for placement"));
            return;
        }
        ad.show(activity);
    }
}
