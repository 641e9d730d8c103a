// Stand-in for the Vungle SDK (not served here): BaseAd, a full-screen ad of a placement. load
// reports a loaded ad on the main thread (an error before initialisation or for an empty
// placement); play plays a loaded ad to its end.
package com.vungle.ads;

import android.content.Context;
import android.text.TextUtils;

public abstract class BaseAd {
    private final String placementId;
    private boolean loaded;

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
            if (!VungleAds.isInitialized()) {
                onFailedToLoad(new VungleError(6, "SDK not initialized."));
            } else if (TextUtils.isEmpty(placementId)) {
                onFailedToLoad(new VungleError(201, "Invalid placement id."));
            } else {
                loaded = true;
                onLoaded();
            }
        });
    }

    public void play() {
        final boolean ready = loaded;
        loaded = false;
        VungleAds.HANDLER.post(() -> {
            if (ready)
                onPlayed();
            else
                onFailedToPlay(new VungleError(210, "Ad not loaded."));
        });
    }

    abstract void onLoaded();

    abstract void onFailedToLoad(VungleError error);

    abstract void onPlayed();

    abstract void onFailedToPlay(VungleError error);
}
