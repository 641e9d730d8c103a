/*
 * Interstitial ad built on ScarAdBase. The constructor sets the ad unit from the config and wraps
 * the caller's listener. startLoad attaches that wrapper and the load listener before loading, and
 * show displays the ad only once it has loaded.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

import config.AdConfig2;

public class ScarInterstitialAd extends ScarAdBase {
    /**
     * Field initializers run after the super constructor returns, so context here is the one
     * passed in, not null.
     */
    private InterstitialAd interstitialAd = new InterstitialAd(context);
    private InterstitialListener adListenerWrapper;

    public ScarInterstitialAd(Context context, QueryInfo queryInfo, AdConfig2 config, IAdsErrorHandler adsErrorHandler, IScarInterstitialAdListenerWrapper wrapper) {
        super(context, config, queryInfo, adsErrorHandler);
        interstitialAd.setAdUnitId(adConfig.getAdUnitId());
        adListenerWrapper = new InterstitialListener(interstitialAd, wrapper);
    }

    @Override
    public void startLoad(IScarLoadListener loadListener, AdRequest request) {
        // Both listeners are in place before loadAd, so the load's callbacks find them already
        // set.
        interstitialAd.setAdListener(adListenerWrapper.getAdListener());
        adListenerWrapper.setLoadListener(loadListener);
        interstitialAd.loadAd(request);
    }

    @Override
    public void show(Activity activity) {
        // Calling show before a load finishes sends the value b_2.a returns for the config to the
        // error handler instead.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.a(adConfig));
        }
    }
}
