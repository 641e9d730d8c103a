// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdInterstitial: c() sets the load listener, b() the event listener, a() loads, d() shows
// the loaded ad, which opens, makes its impression, plays to its end and is closed.
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdInterstitial extends FiveAdBase {
    private FiveAdInterstitialEventListener eventListener;

    public FiveAdInterstitial(Activity activity, String slotId) {
        super(slotId);
    }

    public void c(FiveAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void b(FiveAdInterstitialEventListener listener) {
        this.eventListener = listener;
    }

    public void a() {
        load();
    }

    public boolean d() {
        return show(() -> {
            FiveAdInterstitialEventListener listener = eventListener;
            if (listener == null)
                return;
            listener.onFullScreenOpen(this);
            listener.onImpression(this);
            listener.onPlay(this);
            listener.onViewThrough(this);
            listener.onFullScreenClose(this);
        });
    }
}
