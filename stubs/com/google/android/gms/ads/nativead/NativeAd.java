// Stand-in for Google Mobile Ads' nativead.NativeAd (not served here): a loaded native ad with
// its headline and body.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public void destroy() {
    }
}
