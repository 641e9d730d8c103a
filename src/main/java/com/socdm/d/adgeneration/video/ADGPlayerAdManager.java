package com.socdm.d.adgeneration.video;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a video ad's player view in a container and tells the listener that playing started, or
 * why it could not.
 */
public class ADGPlayerAdManager {

    private final View playerView;

    private final ADGPlayerAdListener listener;

    public ADGPlayerAdManager(View playerView, ADGPlayerAdListener listener) {
        this.playerView = playerView;
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        if (container == null || playerView == null) {
            listener.onFailedToPlayAd(ADGPlayerError.NO_AD);
            return;
        }
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        container.addView(playerView);
        listener.onStartVideo();
    }
}
