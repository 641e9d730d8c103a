/*
 * Relays an interstitial ad's lifecycle events to a wrapper listener through the single AdListener
 * that getAdListener returns. Clicks, opens, closes, loads and load failures all reach the
 * wrapper. A separate load listener, which can be set or replaced at any time, hears only of
 * successful loads.
 */
package ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

public class InterstitialListener {
    private InterstitialAd interstitialAd;
    private IScarInterstitialAdListenerWrapper listenerWrapper;
    private IScarLoadListener loadListener;

    public InterstitialListener(InterstitialAd interstitialAd, IScarInterstitialAdListenerWrapper listenerWrapper) {
        this.interstitialAd = interstitialAd;
        this.listenerWrapper = listenerWrapper;

    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Created along with the object. The callbacks read listenerWrapper and loadListener only when
     * they run, so a load listener set later still takes effect.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            listenerWrapper.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            listenerWrapper.onAdClosed();
        }

        @Override
        public void onAdLoaded() {
            listenerWrapper.onAdLoaded();
            // Stays null until setLoadListener is called; until then only the wrapper hears of the
            // load.
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            listenerWrapper.onAdOpened();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The wrapper gets the numeric code plus a fixed message, and the load listener is not
            // told of failures.
            listenerWrapper.onAdFailedToLoad(errorCode, "Interstitial ad failed to load");
        }
    };

    public void setLoadListener(IScarLoadListener loadListener) {
        this.loadListener = loadListener;

    }
}
