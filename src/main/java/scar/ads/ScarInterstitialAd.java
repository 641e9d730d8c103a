/*
 * Interstitial form of ScarAd built on the Google Mobile Ads InterstitialAd. The constructor sets
 * the ad unit id and creates an InterstitialAdHolder. requestAd wires the holder's listener and
 * the caller's load listener before loading. show displays the ad only once it has loaded.
 */
package scar.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

import scar.config.AdConfig;

public class ScarInterstitialAd extends ScarAd {
    /**
     * Field initializers run after the super constructor returns, so this.context is already set
     * here.
     */
    private InterstitialAd interstitialAd = new InterstitialAd(this.context);
    private InterstitialAdHolder listener;

    public ScarInterstitialAd(Context context, QueryInfo queryInfo, AdConfig adConfig, IAdsErrorHandler adsErrorHandler, IScarInterstitialAdListenerWrapper scarInterstitialAdListenerWrapper) {
        super(context, adConfig, queryInfo, adsErrorHandler);
        this.interstitialAd.setAdUnitId(this.adConfig.getAdUnitId());
        this.listener = new InterstitialAdHolder(this.interstitialAd, scarInterstitialAdListenerWrapper);
    }

    @Override
    public void requestAd(IScarLoadListener loadListener, AdRequest adRequest) {
        // Both listeners are set before loadAd so callbacks from this load reach them.
        this.interstitialAd.setAdListener(this.listener.getAdListener());
        this.listener.setLoadListener(loadListener);
        this.interstitialAd.loadAd(adRequest);
    }

    @Override
    public void show(Activity activity) {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            // Calling show before the load completes reports the error built by b_2.a instead of
            // showing anything.
            this.errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.a(this.adConfig));
        }
    }
}
