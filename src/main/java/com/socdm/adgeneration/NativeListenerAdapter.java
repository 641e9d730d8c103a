/*
 * Receives mediation callbacks and routes each one to the owning ADG and its controller. A
 * received ad tags the ADG with an ADGMessage for its type, cancels the controller's timeout,
 * records the ad and may track an impression. The no-argument path then attaches and displays a
 * view, while the object path stores the native ad instead. Failures and rotation ticks go to
 * static ADG helpers, and clicks go to the controller.
 */
package com.socdm.adgeneration;

import com.socdm.d.adgeneration.mediation.ADGNativeInterface;
import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceListener;
import com.socdm.d.adgeneration.observer.ADGMessage;

class NativeListenerAdapter extends ADGNativeInterfaceListener {
    final AdBridgingAdapter mediationHolder;
    final ADG adg;

    @Override
    public void onReceiveAd() {
        ADGNativeInterface nativeInterface = ADG.getNativeInterface(this.adg);
        ADG target;
        ADGMessage message;
        if (nativeInterface != null) {
            if (nativeInterface.isOriginInterstitial()) {
                target = this.adg;
                message = new ADGMessage("ReceiveMediationType", "OriginInterstitial");
            } else {
                target = this.adg;
                message = new ADGMessage("AdViewType", "ADG");
            }

            target.sendMessage(message);
        }

        // This runs even when no native interface is present; in that case only the message send
        // above is skipped.
        ADG.getController(this.adg).timeoutHandler.cancel();
        ADG.getController(this.adg).handleAdReceived();
        // The interface is read again after handleAdReceived, and an impression is tracked here
        // only when it reports late impression counting.
        nativeInterface = ADG.getNativeInterface(this.adg);
        if (nativeInterface != null && nativeInterface.isLateImp()) {
            ADG.getController(this.adg).trackImpression();
        }

        // The view is attached under the ADG type together with the mediation holder before
        // displayAd runs.
        ADG.attachAdView(this.adg, "ADG", this.adg, this.mediationHolder);
        ADG.getController(this.adg).displayAd();
    }

    @Override
    public void onReceiveAd(Object ad) {
        this.adg.sendMessage(new ADGMessage("AdViewType", "ADG"));
        ADG.getController(this.adg).timeoutHandler.cancel();
        ADG.getController(this.adg).setNativeAd(ad);
        ADG.getController(this.adg).handleAdReceived();
        ADGNativeInterface nativeInterface = ADG.getNativeInterface(this.adg);
        // Unlike the no-argument variant, a late impression here also needs ADG.isImpressionReady,
        // and no view is attached or displayed.
        if (nativeInterface != null && nativeInterface.isLateImp() && ADG.isImpressionReady(this.adg)) {
            ADG.getController(this.adg).trackImpression();
        }
    }

    @Override
    public void onReadyMediation(Object obj) {
    }

    @Override
    public void onSuccessfulBidder(String bidderSuccessfulName) {
        ADG.getSdkContext(this.adg).getLogger().info("bidderSuccessfulName = " + bidderSuccessfulName);
    }

    @Override
    public void onClickAd() {
        ADG.getController(this.adg).handleClick();
    }

    @Override
    public void onFailedToReceiveAd() {
        ADG.handleFailedToReceiveAd(this.adg);
    }

    @Override
    public void onCloseInterstitial() {
        this.adg.sendMessage(new ADGMessage("FinishMediationType", "OriginInterstitial"));
    }

    @Override
    public void onReachRotateTime() {
        ADG.handleRotateTime(this.adg);
    }

    NativeListenerAdapter(ADG adg, AdBridgingAdapter mediationHolder) {
        this.adg = adg;
        this.mediationHolder = mediationHolder;
    }
}
