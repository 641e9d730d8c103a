/*
 * Mediation child that loads native ads through the Mobile Ads SDK AdLoader. loadProcess
 * initializes the SDK and builds a loader wired to the two inner listeners. It must run before
 * startProcess, which builds and sends the actual request. Loaded native ads reach the inherited
 * listener as objects. Clicks, including swipe-gesture clicks, and load failures are forwarded,
 * while the other ad events are only logged.
 */
package com.socdm.d.adgeneration.adapter.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceChild;
import com.socdm.d.adgeneration.utils.LogUtils;

public class GADAdMobAdvancedMediation extends ADGNativeInterfaceChild {
    private AdLoader adLoader;

    @Override
    public boolean checkOSVersion() {
        return true;
    }

    @Override
    public void finishProcess() {
    }

    @Override
    public void stopProcess() {
    }

    @Override
    public boolean loadProcess() {
        GADAdMobInitializer.initialize(this.ct);
        // In test mode the configured adId is overwritten with a fixed unit id before the loader
        // is built, so the loader uses that id.
        if (this.enableTestMode) {
            this.adId = "ca-app-pub-3940256099942544/2247696110";
        }

        // This is the only place that sets adLoader. startProcess dereferences it, so calling
        // startProcess first throws NullPointerException.
        this.adLoader = (new AdLoader.Builder(this.ct, this.adId))
            .forNativeAd(this.new AdLoadedListener())
            .withAdListener(this.new AdEventListener())
            .build();
        return true;
    }

    @Override
    public void startProcess() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The content URL is applied only when it is non-null and non-empty; otherwise the request
        // is built without one.
        if (this.contentUrl != null) {
            if (this.contentUrl.length() > 0) {
                builder.setContentUrl(this.contentUrl);
                LogUtils.d("Set contentUrl to " + this.contentUrl);
            }
        }

        AdRequest request = builder.build();
        this.adLoader.loadAd(request);
    }


    private class AdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            LogUtils.d("onNativeAdLoaded called.");
            // The NativeAd itself is handed on as the object argument of onReceiveAd.
            listener.onReceiveAd(nativeAd);
        }
    }

    private class AdEventListener extends AdListener {
        @Override
        public void onAdClicked() {
            LogUtils.d("onAdClicked called.");
            listener.onClickAd();
        }

        @Override
        public void onAdClosed() {
            LogUtils.d("onAdClosed called.");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            LogUtils.d("onAdFailedToLoad called. errorCode: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage());
            listener.onFailedToReceiveAd();
        }

        @Override
        public void onAdImpression() {
            LogUtils.d("onAdImpression called.");
        }

        @Override
        public void onAdLoaded() {
            LogUtils.d("onAdLoaded called.");
        }

        @Override
        public void onAdOpened() {
            LogUtils.d("onAdOpened called.");
        }

        @Override
        public void onAdSwipeGestureClicked() {
            LogUtils.d("onAdSwipeGestureClicked called.");
            listener.onClickAd();
        }
    }
}
