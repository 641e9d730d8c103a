/*
 * Loads interstitial and rewarded ads for a placement. Each load builds an ad object from the
 * query info stored for that placement id. It then hands the ad's loadAd call to d_2.a inside a
 * Runnable, and on success records the ad with b.put under the same placement id. The one
 * QueryInfoStore made in the constructor is both passed to the SignalsCollector held in a and read
 * here by placement id.
 */
package app.scar.adapter;

import android.content.Context;

import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarAdapter;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

import scar.ads.ScarInterstitialAd;
import scar.ads.ScarRewardedAd;
import scar.config.AdConfig;
import scar.query.QueryInfoStore;
import scar.signals.SignalsCollector;

public class ScarAdapter extends c_2 implements IScarAdapter {
    /**
     * A null result from getQueryInfo does not fail here; ScarAd.loadAd later reports an error
     * instead of requesting an ad.
     */
    private QueryInfoStore queryInfoProvider;

    public ScarAdapter(IAdsErrorHandler adsErrorHandler) {
        super(adsErrorHandler);
        this.queryInfoProvider = new QueryInfoStore();
        // Must follow the store's creation so the collector receives the same instance this class
        // reads from.
        this.a = new SignalsCollector(this.queryInfoProvider);
    }

    @Override
    public void loadInterstitialAd(final Context context, final AdConfig adConfig, final IScarInterstitialAdListenerWrapper scarInterstitialAdListenerWrapper) {
        // Query info is looked up now, on the caller's thread, before the Runnable runs.
        final ScarInterstitialAd scarInterstitialAd = new ScarInterstitialAd(context, this.queryInfoProvider.getQueryInfo(adConfig.getPlacementId()), adConfig, this.d, scarInterstitialAdListenerWrapper);
        // Only loadAd is deferred into the Runnable given to d_2.a; the ad object already exists.
        com.unity3d.scar.adapter.common.d_2.a(new Runnable() {
            @Override
            public void run() {
                scarInterstitialAd.loadAd(new IScarLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // A failed load never reaches this line, so b is written only for ads
                        // whose load succeeded.
                        ScarAdapter.this.b.put(adConfig.getPlacementId(), scarInterstitialAd);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(final Context context, final AdConfig adConfig, final IScarRewardedAdListenerWrapper scarRewardedAdListenerWrapper) {
        final ScarRewardedAd scarRewardedAd = new ScarRewardedAd(context, this.queryInfoProvider.getQueryInfo(adConfig.getPlacementId()), adConfig, this.d, scarRewardedAdListenerWrapper);
        com.unity3d.scar.adapter.common.d_2.a(new Runnable() {
            @Override
            public void run() {
                scarRewardedAd.loadAd(new IScarLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Same success-only write into b as the interstitial path.
                        ScarAdapter.this.b.put(adConfig.getPlacementId(), scarRewardedAd);
                    }
                });
            }
        });
    }
}
