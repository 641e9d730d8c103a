// Stand-in for the Vungle SDK (not served here): BaseAd, a full-screen ad of a placement. load
// reports a loaded ad on the main thread (an error before initialisation or for an empty
// placement); play plays a loaded ad to its end: start, impression, (reward), end.
package com.vungle.ads;

import android.content.Context;
import android.text.TextUtils;

public abstract class BaseAd {
    private final String placementId;
    private boolean loaded;
    InterstitialAdListener listener;

    protected BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void load(String adMarkup) {
        VungleAds.HANDLER.post(() -> {
            if (listener == null)
                return;
            if (!VungleAds.isInitialized()) {
                listener.onAdFailedToLoad(this, new VungleError(6, "SDK not initialized."));
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onAdFailedToLoad(this, new VungleError(201, "Invalid placement id."));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public void play() {
        final boolean ready = loaded;
        loaded = false;
        VungleAds.HANDLER.post(() -> {
            if (listener == null)
                return;
            if (!ready) {
                listener.onAdFailedToPlay(this, new VungleError(210, "Ad not loaded."));
                return;
            }
            listener.onAdStart(this);
            listener.onAdImpression(this);
            rewarded();
            listener.onAdEnd(this);
        });
    }

    void rewarded() {
    }
}
