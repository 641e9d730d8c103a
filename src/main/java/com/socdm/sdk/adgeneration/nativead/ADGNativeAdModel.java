package com.socdm.sdk.adgeneration.nativead;

import androidx.annotation.NonNull;

import com.socdm.adgeneration.AdBridgingObject;

import jp.obnotia.sscore.type.Optional;

/**
 * The data of a native ad, taken from the ad server's bridging object.
 */
public final class ADGNativeAdModel {

    public final AdBridgingObject bridgingObject;

    private ADGNativeAdModel(AdBridgingObject bridgingObject) {
        this.bridgingObject = bridgingObject;
    }

    /** Empty when the bridging object carries no ad. */
    public static Optional<ADGNativeAdModel> create(@NonNull AdBridgingObject bridgingObject) {
        if (bridgingObject.isNoAd()) {
            return Optional.empty();
        }
        return Optional.of(new ADGNativeAdModel(bridgingObject));
    }
}
