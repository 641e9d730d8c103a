// Stand-in for the Vungle SDK (not served here): InterstitialAd; playing it starts, makes its
// impression and ends.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    void onLoaded() {
        if (adListener != null) adListener.onAdLoaded(this);
    }

    @Override
    void onFailedToLoad(VungleError error) {
        if (adListener != null) adListener.onAdFailedToLoad(this, error);
    }

    @Override
    void onPlayed() {
        if (adListener == null) return;
        adListener.onAdStart(this);
        adListener.onAdImpression(this);
        adListener.onAdEnd(this);
    }

    @Override
    void onFailedToPlay(VungleError error) {
        if (adListener != null) adListener.onAdFailedToPlay(this, error);
    }
}
