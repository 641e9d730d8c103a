// Stand-in for the Google Mobile Ads mediation API's MediationBannerAdCallback (not served here).
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback extends MediationAdCallback {
    void onAdLeftApplication();
}
