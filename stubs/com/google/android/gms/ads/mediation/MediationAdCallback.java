// Stand-in for the Google Mobile Ads mediation API's MediationAdCallback (not served here): the
// events an adapter reports about a shown ad.
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
