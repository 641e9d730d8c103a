package com.socdm.sdk.adgeneration.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.video.ADGPlayerAdManager;

import jp.obnotia.sscore.type.Optional;

/**
 * A native ad: its model, the video player of a video ad, and the click listener of its view.
 */
public class ADGNativeAd {

    /** Asked for the container a video ad is shown in. */
    public interface OnShowVideoAdListener {
        ViewGroup onShowVideoAd();
    }

    public final ADGNativeAdModel model;

    private ADGPlayerAdManager playerAdManager;

    private View.OnClickListener onClickListener;

    public ADGNativeAd(ADGNativeAdModel model) {
        this.model = model;
    }

    public static Optional<ADGPlayerAdManager> getPlayerAdManager(ADGNativeAd nativeAd) {
        return Optional.of(nativeAd.playerAdManager);
    }

    /** Runs the click listener as a tap on the ad would; false when none is set. */
    public boolean callOnClick() {
        if (onClickListener == null) {
            return false;
        }
        onClickListener.onClick(null);
        return true;
    }
}
