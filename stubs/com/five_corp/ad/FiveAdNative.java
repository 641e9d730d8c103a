// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdNative: k() sets the load listener, j() the event listener, f() loads; its texts are
// empty and its main view a plain frame.
package com.five_corp.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class FiveAdNative extends FiveAdBase {
    private final Context context;
    private final int videoViewWidth;
    private FiveAdNativeEventListener eventListener;
    private View mainView;

    public FiveAdNative(Context context, String slotId, int videoViewWidth) {
        super(slotId);
        this.context = context;
        this.videoViewWidth = videoViewWidth;
    }

    public void k(FiveAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void j(FiveAdNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void f() {
        load();
    }

    public String getAdTitle() {
        return "";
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
}
