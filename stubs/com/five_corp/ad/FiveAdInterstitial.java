// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdInterstitial: c() sets the load listener, b() the event listener, a() loads, d() shows
// the loaded ad, which opens, makes its impression, plays to its end and is closed.
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdInterstitial implements FiveAdInterface {
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdInterstitialEventListener eventListener;
    private FiveAdState state = FiveAdState.NOT_LOADED;

    public FiveAdInterstitial(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    public void c(FiveAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void b(FiveAdInterstitialEventListener listener) {
        this.eventListener = listener;
    }

    public void a() {
        state = FiveAdState.LOADING;
        FiveAdLoading.load(this, loadListener, () -> state = FiveAdState.LOADED, () -> state = FiveAdState.ERROR);
    }

    /** Shows the loaded ad; returns false when none is loaded. */
    public boolean d() {
        if (state != FiveAdState.LOADED)
            return false;
        state = FiveAdState.SHOWING;
        FiveAdLoading.HANDLER.post(() -> {
            FiveAdInterstitialEventListener listener = eventListener;
            if (listener != null) {
                listener.onFullScreenOpen(this);
                listener.onImpression(this);
                listener.onPlay(this);
                listener.onViewThrough(this);
            }
            state = FiveAdState.CLOSED;
            if (listener != null)
                listener.onFullScreenClose(this);
        });
        return true;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public FiveAdState getState() {
        return state;
    }
}
