// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdVideoReward: d() sets the load listener, c() the event listener, b() loads, a() tells
// the state, e() shows the loaded video, which plays to its end, rewards and is closed.
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdVideoReward extends FiveAdBase {
    private FiveAdVideoRewardEventListener eventListener;

    public FiveAdVideoReward(Activity activity, String slotId) {
        super(slotId);
    }

    public void d(FiveAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void c(FiveAdVideoRewardEventListener listener) {
        this.eventListener = listener;
    }

    public void b() {
        load();
    }

    public FiveAdState a() {
        return state;
    }

    public boolean e() {
        return show(() -> {
            FiveAdVideoRewardEventListener listener = eventListener;
            if (listener == null)
                return;
            listener.onFullScreenOpen(this);
            listener.onImpression(this);
            listener.onPlay(this);
            listener.onViewThrough(this);
            listener.onReward(this);
            listener.onFullScreenClose(this);
        });
    }
}
