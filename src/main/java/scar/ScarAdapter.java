/*
 * Loads interstitial and rewarded ads for a placement using query info held in a QueryInfoStore.
 * The constructor gives the same store instance to the SignalsCollector it assigns to the
 * inherited field a, so both share it. Each load reads the placement's query info, builds the ad
 * object, and runs its loadAd inside a Runnable passed to d_2.a. Only when loading succeeds is the
 * ad put into b under its placement ID.
 */
package scar;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarAdapter;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

import ads.ScarInterstitialAd;
import ads.ScarRewardedAd;
import collector.SignalsCollector;
import config.AdConfig2;
import signals.QueryInfoStore;

public class ScarAdapter extends c_2 implements IScarAdapter {

    private QueryInfoStore queryInfoProvider = new QueryInfoStore();

    public ScarAdapter(IAdsErrorHandler adsErrorHandler) {
        super(adsErrorHandler);

        a = new SignalsCollector(queryInfoProvider);
    }

    @Override
    public void loadInterstitialAd(
            Context context,
            final AdConfig2 adConfig,
            final IScarInterstitialAdListenerWrapper listenerWrapper) {

        // Query info is looked up once, at load time, by the placement ID, before the ad object is
        // built.
        final QueryInfo queryInfo = queryInfoProvider.getQueryInfo(adConfig.getPlacementId());
        final ScarInterstitialAd ad = new ScarInterstitialAd(context, queryInfo, adConfig, d, listenerWrapper);

        d_2.a(new Runnable() {
            @Override
            public void run() {
                ad.loadAd(new IScarLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // The listener implements only onAdLoaded, so a failed load stores nothing
                        // under this placement.
                        b.put(adConfig.getPlacementId(), ad);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(Context context,
                               final AdConfig2 adConfig,
                               final IScarRewardedAdListenerWrapper listenerWrapper) {

        final QueryInfo queryInfo = queryInfoProvider.getQueryInfo(adConfig.getPlacementId());
        final ScarRewardedAd ad = new ScarRewardedAd(context, queryInfo, adConfig, d, listenerWrapper);

        d_2.a(new Runnable() {
            @Override
            public void run() {
                ad.loadAd(new IScarLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Same rule as the interstitial path: the rewarded ad is stored only after
                        // a successful load.
                        b.put(adConfig.getPlacementId(), ad);
                    }
                });
            }
        });
    }
}
