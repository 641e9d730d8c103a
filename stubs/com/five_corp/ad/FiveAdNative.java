// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdNative: k() sets the load listener, j() the event listener, f() loads; a loaded ad has
// a title, description, button text, advertiser and main view.
package com.five_corp.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class FiveAdNative implements FiveAdInterface {
    private final Context context;
    private final String slotId;
    private final int videoViewWidth;
    private FiveAdLoadListener loadListener;
    private FiveAdNativeEventListener eventListener;
    private FiveAdState state = FiveAdState.NOT_LOADED;
    private View mainView;

    public FiveAdNative(Context context, String slotId, int videoViewWidth) {
        this.context = context;
        this.slotId = slotId;
        this.videoViewWidth = videoViewWidth;
    }

    public void k(FiveAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void j(FiveAdNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void f() {
        state = FiveAdState.LOADING;
        FiveAdLoading.load(this, loadListener, () -> state = FiveAdState.LOADED, () -> state = FiveAdState.ERROR);
    }

    public String getAdTitle() {
        return state == FiveAdState.LOADED ? "Ad " + slotId : "";
    }

    public String getDescriptionText() {
        return "";
    }

    public String getButtonText() {
        return "";
    }

    public String getAdvertiserName() {
        return "";
    }

    public View getAdMainView() {
        if (mainView == null) {
            mainView = new FrameLayout(context);
            mainView.setMinimumWidth(videoViewWidth);
        }
        return mainView;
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
