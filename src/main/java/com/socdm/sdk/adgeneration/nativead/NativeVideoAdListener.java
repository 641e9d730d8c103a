/*
 * Connects video player callbacks to a native ad. When the player is ready, it looks up the ad's
 * player manager and shows the ad with whatever the caller's listener supplies. Ad clicks are
 * forwarded as a click on the native ad, and start and failure events are ignored.
 */
package com.socdm.sdk.adgeneration.nativead;

import com.socdm.d.adgeneration.video.ADGPlayerAdListener;
import com.socdm.d.adgeneration.video.ADGPlayerAdManager;
import com.socdm.d.adgeneration.video.ADGPlayerError;

class NativeVideoAdListener implements ADGPlayerAdListener {

    final ADGNativeAd nativeAd;
    final ADGNativeAd.OnShowVideoAdListener listener;

    NativeVideoAdListener(final ADGNativeAd nativeAd, final ADGNativeAd.OnShowVideoAdListener listener) {
        this.nativeAd = nativeAd;
        this.listener = listener;
    }

    @Override
    public void onReadyToPlayAd() {
        // If the native ad has no player manager, nothing is shown and the listener is never
        // consulted.
        ADGNativeAd.getPlayerAdManager(nativeAd).ifPresent((nativeShowVideoAd) -> showVideoAd(listener, nativeShowVideoAd));
    }

    @Override
    public void onStartVideo() { /* no-op */ }

    @Override
    public void onFailedToPlayAd(final ADGPlayerError adgPlayerError) { /* no-op */ }

    @Override
    public void onClickAd() {
        nativeAd.callOnClick();
    }

    private static void showVideoAd(ADGNativeAd.OnShowVideoAdListener listener, ADGPlayerAdManager playerAdManager) {
        // The listener is asked at display time, each time readiness is reported.
        playerAdManager.showAd(listener.onShowVideoAd());
    }
}
