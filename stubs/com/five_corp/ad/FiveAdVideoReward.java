// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdVideoReward: d() sets the load listener, c() the event listener, b() loads, a() tells
// the state, e() shows the loaded video, which plays to its end, rewards and is closed.
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdVideoReward implements FiveAdInterface {
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdVideoRewardEventListener eventListener;
    private FiveAdState state = FiveAdState.NOT_LOADED;

    public FiveAdVideoReward(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    public void d(FiveAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void c(FiveAdVideoRewardEventListener listener) {
        this.eventListener = listener;
    }

    public void b() {
        state = FiveAdState.LOADING;
        FiveAdLoading.load(this, loadListener, () -> state = FiveAdState.LOADED, () -> state = FiveAdState.ERROR);
    }

    public FiveAdState a() {
        return state;
    }

    /** Shows the loaded video; returns false when none is loaded. */
    public boolean e() {
        if (state != FiveAdState.LOADED)
            return false;
        state = FiveAdState.SHOWING;
        FiveAdLoading.HANDLER.post(() -> {
            FiveAdVideoRewardEventListener listener = eventListener;
            if (listener != null) {
                listener.onFullScreenOpen(this);
                listener.onImpression(this);
                listener.onPlay(this);
                listener.onViewThrough(this);
                listener.onReward(this);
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
