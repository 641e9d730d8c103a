// Stand-in for the Google Mobile Ads mediation API's UnifiedNativeAdMapper (not served here): the
// assets an adapter maps its native ad to.
package com.google.android.gms.ads.mediation;

import android.view.View;

public abstract class UnifiedNativeAdMapper {
    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private View mediaView;

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }
}
