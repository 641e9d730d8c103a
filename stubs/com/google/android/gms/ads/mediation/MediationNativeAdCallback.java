// Stand-in for the Google Mobile Ads mediation API's MediationNativeAdCallback (not served here).
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback extends MediationAdCallback {
    void onAdLeftApplication();

    void onVideoPlay();

    void onVideoPause();

    void onVideoComplete();
}
