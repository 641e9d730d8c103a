/*
 * Adapts the Vungle rewarded-video SDK to the GNSAdaptee mediation base class. setUpWorker
 * prepares the reward data, reads the app and placement ids from mOptions and calls the SDK init
 * on every setup. On init success, loadRewardedAd builds a new RewardedAd with its listener and
 * starts loading it. Whether an ad can play comes from the SDK through canPlayAd, so this class
 * keeps no ready flag. Listener callbacks map to the base-class events, and here the reward, not
 * the ad end, calls requestFinished.
 */
package jp.co.privonia.gnsrewardadapter;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GNSAdapterVungleRewardVideoAd extends GNSAdaptee {

    /**
     * Replaced by each loadRewardedAd and null until the first successful init.
     */
    private RewardedAd rewardedAd;

    public static String ADAPTER_VERSION = "6.5.3";
    public static final String AD_NAME = "Vungle";

    public static final String TAG = "GNS-Vungle";
    private String appId;
    private String placementId;

	public static String EXTERNAL_LINK_ID_COLUMN_NAME = "external_link_id";
	public static String EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME = "external_link_media_id";

    private void loadRewardedAd() {

        AdConfig adConfig = new AdConfig();

        //Create a RewardedAd instance
        rewardedAd = new RewardedAd(mActivity, placementId, adConfig);
        // The listener is attached before load is called, so none of the load callbacks can be
        // missed.
        rewardedAd.setAdListener(new RewardedAdListener() {
            @Override
            public void onAdRewarded(@NonNull BaseAd ad) {
                Log.d(TAG, "onAdRewarded");
                rewardUser(GNSAdapterVungleRewardVideoAd.this, mRewardData);
                // requestFinished is tied to the reward: an ad closed without a reward reaches
                // onAdEnd, which does not call it.
                requestFinished();
            }
            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {
                Log.d(TAG, "onAdStart");
                // requestImp runs before the shown event is raised.
                requestImp();
                adapterDidShownAd(GNSAdapterVungleRewardVideoAd.this,mRewardData);
            }

            @Override
            public void onAdEnd(@NonNull BaseAd ad) {
                Log.d(TAG, "onAdEnd");
                adapterDidCloseAd(GNSAdapterVungleRewardVideoAd.this,mRewardData);
            }

            @Override
            public void onAdClicked(@NonNull BaseAd ad) {
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd ad) {
                Log.d(TAG, "onAdLeftApplication");
            }
            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                Log.d(TAG, "onAdLoaded");
                adapterDidReceiveAd(GNSAdapterVungleRewardVideoAd.this, mRewardData);
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd ad, @NonNull VungleError adError) {
                Log.d(TAG, "onAdFailedToLoad: "+adError.getMessage());
                // Load failures use code 80011, init failures 80001 and play failures 10521, all
                // through the same failure path.
                didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 80011, "failed to load: "+adError.getLocalizedMessage(), mAsid));
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd ad, @NonNull VungleError adError) {
                Log.d(TAG, "onAdFailedToPlay: "+adError.getMessage());
                didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 10521, "Error in playing an ad: "+adError.getLocalizedMessage(), mAsid));
            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
            }
        });
        rewardedAd.load(null);
    }

    @Override
    public boolean isEnable() {
        // Vungleクラス存在有無チェック
        try {
            // Only checks that the Vungle SDK class is on the classpath; a missing SDK disables
            // the adapter.
            Class.forName("com.vungle.ads.VungleAds");

        } catch (ClassNotFoundException e) {
            mLog.debug_e(TAG, "ClassNotFoundException Vungle");
            mLog.debug_e(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public GNSVideoRewardData getVideoRewardData() {
        return mRewardData;
    }

    @Override
    public boolean canShow(){
        // Requires both an ad object and the SDK's own canPlayAd, so whether a loaded ad may be
        // shown is decided by the SDK.
        return rewardedAd != null && rewardedAd.canPlayAd();
    }

    @Override
    public GNSAdapteeStatus getStatus(){
        // Only promotes the status to EXISTS; otherwise the stored status is returned unchanged.
        if(canShow()){
            mStatus = GNSAdapteeStatus.EXISTS;
        }
        return mStatus;
    }

    @Override
    public String getAdnetworkName() {
        return AD_NAME;
    }

    @Override
    public void pause() {
        // Lifecycle calls go straight to the base class; nothing specific to Vungle happens here.
        super.pause();
    }

    @Override
    public void resume(Activity baseActivity) {
        super.resume(baseActivity);

    }

    @Override
    protected void setUpWorker() {
        mLog.debug(TAG,"GNSAdapterGNS-VungleRewardVideoAd version = 6.5.3");
        mLog.debug(TAG,"setUp "+AD_NAME);
        mRewardData = new GNSVideoRewardData(AD_NAME);
        mRewardData.type = mType;
        mRewardData.amount = mAmount;
        appId = mOptions.getString(EXTERNAL_LINK_ID_COLUMN_NAME);
        placementId = mOptions.getString(EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME);
        mLog.debug(TAG,"AppId="+appId);
        mLog.debug(TAG,"placementReferenceId="+placementId);
        // Init is requested on every setup with no local initialized flag, and loading starts only
        // from onSuccess.
        VungleAds.Companion.init(mActivity,appId, new InitializationListener() {
            @Override
            public void onSuccess() {
                loadRewardedAd();
            }
            @Override
            public void onError(@NonNull VungleError vungleError) {
                Log.d(TAG,"onError():"+vungleError.getErrorMessage());
                // エラーイベント　初期化エラー
                didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 80001, "Error in initializing Vungle SDK: "+vungleError.getLocalizedMessage(), mAsid));
            }
        });

        // adapterバージョン設定
        saveAdapterVersion(ADAPTER_VERSION);
    }

    @Override
    public void show() {
        if(canShow()){
            // Does nothing when canShow is false; the events for a played ad come from the
            // listener set in loadRewardedAd.
            rewardedAd.play();
        }
    }

    /**
     * The reward callback is posted to the UI thread and dropped when mActivity is null.
     * mAdapteeListener must be a GNSRewardVideoAdapteeListener, or the cast fails.
     */
    protected void rewardUser(final GNSAdaptee adaptee, final GNSVideoRewardData data) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // 報酬受け渡し処理のイベント
                    ((GNSRewardVideoAdapteeListener) mAdapteeListener).didRewardUserWithReward(adaptee, data);
                }
            });
        }
    }

}
