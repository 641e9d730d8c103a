/*
 * Loads a rewarded ad through the Google Mobile Ads SDK for the config's ad unit and forwards its
 * load, show, reward and dismiss events to the listener wrapper. The loaded ad waits in a field
 * between the load callback and show. Show hands the ad to the SDK and then clears the field, so
 * each load allows one show. A show with no loaded ad goes to the error handler instead.
 */
package scar.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

import scar.config.AdConfig;

/**
 * Rewarded ad over ScarAd: loads the AdMob rewarded ad and tells the wrapper of its load, showing,
 * reward and closing.
 */
public class ScarRewardedAd extends ScarAd {
    private final IScarRewardedAdListenerWrapper wrapper;
    /**
     * Null until a load succeeds, and null again after each show.
     */
    private RewardedAd rewardedAd;

    public ScarRewardedAd(Context context, QueryInfo queryInfo, AdConfig adConfig, IAdsErrorHandler adsErrorHandler, IScarRewardedAdListenerWrapper scarRewardedAdListenerWrapper) {
        super(context, adConfig, queryInfo, adsErrorHandler);
        this.wrapper = scarRewardedAdListenerWrapper;
    }

    @Override
    protected void requestAd(final IScarLoadListener loadListener, AdRequest adRequest) {
        RewardedAd.load(this.context, this.adConfig.getAdUnitId(), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // The ad is kept before any listener is told, so a listener that shows at once
                // finds it.
                rewardedAd = ad;
                wrapper.onAdLoaded();
                // The load listener is optional; the wrapper is told either way.
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load is reported only to the wrapper, and any ad already held stays in
                // the field.
                wrapper.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (this.rewardedAd == null) {
            this.errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.a(this.adConfig));
            return;
        }
        // The callback is set before show so that the opened event reaches the wrapper.
        this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                wrapper.onAdOpened();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                wrapper.onAdFailedToShow(adError.getCode(), adError.toString());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                wrapper.onAdClosed();
            }
        });
        this.rewardedAd.show(activity, rewardItem -> wrapper.onUserEarnedReward());
        // Clearing the field right after show means a second show without a new load takes the
        // error path above.
        this.rewardedAd = null;
    }
}
