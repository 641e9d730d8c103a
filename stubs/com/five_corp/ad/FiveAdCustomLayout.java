// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdCustomLayout: a banner view; a() loads it, and a loaded banner reports its impression.
package com.five_corp.ad;

import android.content.Context;
import android.widget.FrameLayout;

public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdCustomLayoutEventListener eventListener;
    private FiveAdState state = FiveAdState.NOT_LOADED;

    public FiveAdCustomLayout(Context context, String slotId, int widthPixels) {
        super(context);
        this.slotId = slotId;
        setMinimumWidth(widthPixels);
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setEventListener(FiveAdCustomLayoutEventListener listener) {
        this.eventListener = listener;
    }

    /** Loads the ad. */
    public void a() {
        state = FiveAdState.LOADING;
        FiveAdLoading.load(this, loadListener, () -> state = FiveAdState.LOADED, () -> state = FiveAdState.ERROR);
        FiveAdLoading.HANDLER.post(() -> {
            if (state == FiveAdState.LOADED && eventListener != null)
                eventListener.onImpression(this);
        });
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
