// Stand-in for the Google Mobile Ads mediation API's MediationAdLoadCallback (not served here):
// an adapter reports its loaded ad (and gets the ad's event callback back) or the failure.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT ad);

    void onFailure(AdError error);
}
