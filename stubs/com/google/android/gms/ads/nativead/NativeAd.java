// Stand-in for Google Mobile Ads' nativead.NativeAd (not served here): a loaded native ad.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
