// Stand-in for the Vungle SDK (not served here): InterstitialAd.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.listener = adListener;
    }
}
