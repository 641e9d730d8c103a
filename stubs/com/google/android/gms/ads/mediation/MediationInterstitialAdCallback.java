// Stand-in for the Google Mobile Ads mediation API's MediationInterstitialAdCallback (not served
// here).
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback extends MediationAdCallback {
    void onAdLeftApplication();

    void onAdFailedToShow(AdError error);
}
