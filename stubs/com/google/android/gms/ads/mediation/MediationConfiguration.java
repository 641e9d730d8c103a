// Stand-in for the Google Mobile Ads mediation API's MediationConfiguration (not served here): the
// server parameters of one ad source.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public class MediationConfiguration {
    private final Bundle serverParameters;

    public MediationConfiguration(Bundle serverParameters) {
        this.serverParameters = serverParameters != null ? serverParameters : new Bundle();
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
