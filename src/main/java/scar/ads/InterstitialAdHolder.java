/*
 * Bridges the Google Mobile Ads AdListener of one interstitial to the wrapper. Each AdListener
 * callback is forwarded to the matching wrapper method. On a successful load, the optional
 * IScarLoadListener given to setLoadListener is also told. ScarInterstitialAd installs
 * getAdListener on its ad and sets the load listener before each load.
 */
package scar.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

public class InterstitialAdHolder {
    private IScarLoadListener loadListener;
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            InterstitialAdHolder.this.wrapper.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            InterstitialAdHolder.this.wrapper.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Passes the error code and the error's toString text; loadListener is not told of
            // failures.
            InterstitialAdHolder.this.wrapper.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
        }

        @Override
        public void onAdLoaded() {
            // The wrapper is told first, then loadListener; the null check covers loads started
            // before any listener was set.
            InterstitialAdHolder.this.wrapper.onAdLoaded();
            if (InterstitialAdHolder.this.loadListener != null) {
                InterstitialAdHolder.this.loadListener.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            InterstitialAdHolder.this.wrapper.onAdOpened();
        }
    };
    private InterstitialAd interstitialAd;
    private IScarInterstitialAdListenerWrapper wrapper;

    public InterstitialAdHolder(InterstitialAd interstitialAd, IScarInterstitialAdListenerWrapper scarInterstitialAdListenerWrapper) {
        this.interstitialAd = interstitialAd;
        this.wrapper = scarInterstitialAdListenerWrapper;
    }

    public AdListener getAdListener() {
        return this.adListener;
    }

    public void setLoadListener(IScarLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
