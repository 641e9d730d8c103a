package com.socdm.d.adgeneration.mediation;

/**
 * What a mediation adapter tells Ad Generation: an ad received (with the native ad object, for
 * native formats), a click, a failure, and an interstitial shown or closed.
 */
public interface ADGNativeInterfaceListener {

    void onReceiveAd();

    void onReceiveAd(Object nativeAd);

    void onClickAd();

    void onFailedToReceiveAd();

    void onCloseInterstitial();

    void onShowInterstitial();
}
