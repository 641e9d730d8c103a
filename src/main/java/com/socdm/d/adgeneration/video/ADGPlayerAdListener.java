package com.socdm.d.adgeneration.video;

/**
 * The events of a video ad's player.
 */
public interface ADGPlayerAdListener {

    void onReadyToPlayAd();

    void onStartVideo();

    void onFailedToPlayAd(ADGPlayerError adgPlayerError);

    void onClickAd();
}
