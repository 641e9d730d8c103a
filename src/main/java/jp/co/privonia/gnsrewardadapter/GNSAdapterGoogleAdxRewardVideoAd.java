/*
 * Adapts Google Mobile Ads rewarded ads, requested through an Ad Manager request, to the
 * GNSAdaptee rewarded-video contract. setUpWorker builds the reward data from mType and mAmount
 * and requests a RewardedAd for the ad unit id from mOptions. The load callback stores the ad and
 * attaches fullScreenCallback, which reports shown, impression, close and show-failure events.
 * show passes the stored ad to the SDK with a reward listener that relays the reward on the UI
 * thread, then drops the reference, so each loaded ad is shown once and the next ad needs another
 * setUpWorker call.
 */
package jp.co.privonia.gnsrewardadapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

@SuppressWarnings("unused")
public class GNSAdapterGoogleAdxRewardVideoAd extends GNSAdaptee {
    public final static String TAG = "GoogleAdxReward";
    public static String ADAPTER_VERSION = "6.5.3";
    public final static String AD_NAME = "GoogleAdx";
    public static String EXTERNAL_LINK_ID_COLUMN_NAME = "external_link_id";
    public static String EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME = "external_link_media_id";
    /**
     * Holds the latest loaded ad; null before a load succeeds, after a failed load and after show.
     */
    private RewardedAd rewardedAd;
    /**
     * Read from external_link_id on each setup and passed straight to RewardedAd.load.
     */
    private String adUnitId;

    // ████████████████████████████████████████████
    // getAdnetworkName
    // ████████████████████████████████████████████

    @Override
    public String getAdnetworkName() {
        return AD_NAME;
    }

    // ████████████████████████████████████████████
    // canShow
    // ████████████████████████████████████████████

    @Override
    public boolean canShow() {
        // Set only in onAdLoaded and cleared on load failure or once show has been called,
        // so canShow is false after a show.
        return rewardedAd != null;
    }

    // ████████████████████████████████████████████
    // getStatus
    // ████████████████████████████████████████████

    @Override
    public GNSAdapteeStatus getStatus() {
        // Only upgrades the inherited status to EXISTS; otherwise the earlier mStatus is returned
        // unchanged.
        if(this.canShow()){
            this.mStatus = GNSAdapteeStatus.EXISTS;
        }
        return this.mStatus;
    }

    // ████████████████████████████████████████████
    // getVideoRewardData
    // ████████████████████████████████████████████

    /**
     * Get current video reward data
     */
    @Override
    public GNSVideoRewardData getVideoRewardData() {
        return mRewardData;
    }

    // ████████████████████████████████████████████
    // isEnable
    // ████████████████████████████████████████████
    /**
     * Get status of the adapter
     */
    @Override
    public boolean isEnable() {
        // Always true; no check is made that the Google Mobile Ads classes are present.
        return true;
    }

    // ████████████████████████████████████████████
    // setUpWorker
    // ████████████████████████████████████████████
    /**
     * Setup adapter
     */
    @Override
    protected void setUpWorker() {
        mLog.debug(TAG,"GNSAdapterGoogleAdxRewardRewarded Video version = 6.5.3");
        mLog.debug(TAG, "Google Ad Manager version = 20.0.0");
        // Built before the load request so it is ready when onAdLoaded passes it to
        // adapterDidReceiveAd.
        mRewardData = new GNSVideoRewardData(AD_NAME);
        mRewardData.type = mType;
        mRewardData.amount = mAmount;

        // 広告ユニットIDを取得
        adUnitId = mOptions.getString(EXTERNAL_LINK_ID_COLUMN_NAME);

        // リクエスト作成
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // 広告取得
        RewardedAd.load(mActivity, adUnitId, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        // Storing the ad makes canShow true, and the full-screen callback is
                        // attached before any show so that its shown, close and failure events
                        // reach the inherited callbacks.
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                        adapterDidReceiveAd(GNSAdapterGoogleAdxRewardVideoAd.this, mRewardData);
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError e) {
                        // Clears any earlier ad so canShow is false after a failed load; the
                        // failure is then reported with code 80011 and the SDK message.
                        rewardedAd = null;
                        GNSException error = new GNSVideoRewardException(AD_NAME, 80011, e.getMessage(), mAsid);
                        didFailToLoadAdwithError(error);
                    }
                });

        // Saved as soon as the load is requested; the load result arrives later through the
        // callback above.
        this.saveAdapterVersion(ADAPTER_VERSION);
    }

    // ████████████████████████████████████████████
    // pause
    // ████████████████████████████████████████████

    @Override
    public void pause() {
        // Adds nothing to the inherited pause and resume behavior.
        super.pause();
    }

    // ████████████████████████████████████████████
    // resume
    // ████████████████████████████████████████████

    @Override
    public void resume(Activity activity) {
        super.resume(activity);
    }

    // ████████████████████████████████████████████
    // show
    // ████████████████████████████████████████████

    @Override
    public void show() {
        if( canShow() ) {
            if(canShow()) {
                // The SDK invokes the reward listener, and rewardUserOnUiThread moves the
                // notification onto the UI thread.
                rewardedAd.show(
                    mActivity,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            rewardUserOnUiThread(GNSAdapterGoogleAdxRewardVideoAd.this, mRewardData );
                        }
                    }
                );
                // Dropping the field does not detach fullScreenCallback, so close and failure
                // events for the ad on screen still arrive.
                rewardedAd = null;
            }
        }
    }

    /**
     * A single instance is shared by every loaded ad; its handlers use only instance fields and do
     * not need rewardedAd to be set.
     */
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback(){
        @Override
        public void onAdDismissedFullScreenContent(){
            mLog.debug(TAG, "onAdDismissedFullScreenContent");
            // The close is reported before requestFinished.
            adapterDidCloseAd(GNSAdapterGoogleAdxRewardVideoAd.this, mRewardData);
            requestFinished();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError){
            // A show failure is reported to the mediator with code 10521, as the other adapters do.
            mLog.debug(TAG, "onAdFailedToShowFullScreenContent");
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 10521, adError.getMessage(), mAsid));
        }

        @Override
        public void onAdImpression(){
            // Called when an impression is recorded for an ad.
            mLog.debug(TAG, "onAdImpression");
        }

        @Override
        public void onAdShowedFullScreenContent(){
            // Called when ad is shown.
            mLog.debug(TAG, "onAdShowedFullScreenContent");
            // Shown and the impression request are tied to full-screen content appearing, not to
            // the SDK's onAdImpression, which only logs.
            adapterDidShownAd(GNSAdapterGoogleAdxRewardVideoAd.this, mRewardData);
            requestImp();
        }
    };

    protected void rewardUserOnUiThread(GNSAdaptee adaptee, GNSVideoRewardData rewardData) {
        // Without an activity, the reward notification is dropped.
        if ( mActivity != null ) {
            // The cast assumes mAdapteeListener is a GNSRewardVideoAdapteeListener; any other type
            // throws ClassCastException on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((GNSRewardVideoAdapteeListener) mAdapteeListener).didRewardUserWithReward(adaptee, rewardData);
                }
            });
        }
    }
}
