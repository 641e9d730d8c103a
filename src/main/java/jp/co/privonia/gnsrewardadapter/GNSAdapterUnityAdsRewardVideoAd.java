/*
 * Adapts the Unity Ads rewarded-video SDK to the GNSAdaptee mediation base class. setUpWorker
 * prepares the reward data, reads the game and placement ids from mOptions and clears adReady. It
 * then initializes Unity Ads if the SDK reports it is not yet initialized, and otherwise loads at
 * once. Readiness is tracked only by adReady, which the load callback sets and the load-failure,
 * show-failure and show-complete callbacks clear. A finished show raises the close event, and the
 * reward event only for a fully watched ad.
 */
package jp.co.privonia.gnsrewardadapter;

import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GNSAdapterUnityAdsRewardVideoAd extends GNSAdaptee {

    public static String ADAPTER_VERSION = "6.5.3";
    public static final String AD_NAME = "UnityAds";

    public static final String TAG = "UnityAdsAdapter";
    private String gameId;
    private String placementId;
    /**
     * True from a successful load until the next load failure, show failure or show completion;
     * canShow returns it directly.
     */
    private boolean adReady = false;

	public static String EXTERNAL_LINK_ID_COLUMN_NAME = "external_link_id";
	public static String EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME = "external_link_media_id";

    @Override
    public boolean isEnable() {
        // Always true: no classpath check is made for the Unity Ads SDK.
        return true;
    }

    @Override
    public GNSVideoRewardData getVideoRewardData() {
        return mRewardData;
    }

    @Override
    public boolean canShow() {
        return adReady;
    }

    @Override
    public GNSAdapteeStatus getStatus(){
        // Only promotes the status to EXISTS; otherwise the previously stored status is returned
        // as it is.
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
    protected void setUpWorker() {
        mLog.debug(TAG, "GNSAdapterUnityAdsAdapterRewardVideoAd version = 6.5.3");
        mLog.debug(TAG, "setUp " + UnityAds.getVersion());
        mRewardData = new GNSVideoRewardData(AD_NAME);
        mRewardData.type = mType;
        mRewardData.amount = mAmount;

        gameId = mOptions.getString(EXTERNAL_LINK_ID_COLUMN_NAME);
        placementId = mOptions.getString(EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME);
        mLog.debug(TAG, "GameId=" + gameId);
        mLog.debug(TAG, "PlacementId="+placementId);

        // Reset before loading so that a ready flag left from an earlier setup cannot make canShow
        // true while the new load is still pending.
        adReady = false;
        // UnityAds.isInitialized reports SDK-wide state, so only a setup that finds the SDK
        // uninitialized calls initialize; the others go straight to loading.
        if (!UnityAds.isInitialized()) {
            // The third argument is test mode; false requests live ads.
            UnityAds.initialize(
                    mActivity.getApplicationContext(),
                    gameId,
                    false,          //  Testing -  set false in Production code
                    initListener);
        } else {
            loadRewardedAd();
        }

        saveAdapterVersion(ADAPTER_VERSION);
    }

    @Override
    public void show() {

        if (canShow()) {
            mLog.debug(TAG,"show");
            if(placementId != null) {
                UnityAds.show(mActivity,
                        placementId,
                        new UnityAdsShowOptions(),
                        showListener);
            }

            // The shown event is raised as soon as show is requested, not from
            // onUnityAdsShowStart, so it comes before the SDK's own start callback.
            adapterDidShownAd(this, mRewardData);
        }
    }

    private final IUnityAdsInitializationListener initListener = new IUnityAdsInitializationListener() {
        @Override
        public void onInitializationComplete() {
            // 初期化成功
            loadRewardedAd();
        }

        // Init failure uses code 80001, while load failures below use 80011.
        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
            // エラーイベント　初期化エラー
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 80001, message, mAsid));
        }
    };

    private final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            Log.d(TAG, "onUnityAdsAdLoaded: " + placementId);
            if(GNSAdapterUnityAdsRewardVideoAd.this.placementId.equals(placementId))
            {
            }
            // Readiness is set before adapterDidReceiveAd, so a canShow call made while handling
            // that event already returns true.
            adReady = true;

            // ロード完了イベント
            adapterDidReceiveAd(GNSAdapterUnityAdsRewardVideoAd.this, mRewardData);
            Log.d(TAG, "onUnityAdsAdLoaded end");
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.e(TAG, "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
            adReady = false;
            // エラーイベント　ロードエラー
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 80011, message, mAsid));
        }
    };

    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.e(TAG, "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
            // A show failure clears readiness and goes through the load-failure path, with code
            // 10521.
            adReady = false;
            // エラーイベント　表示エラー
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 10521, message, mAsid));
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.v(TAG,"onUnityAdsShowStart: " + placementId);
            requestImp();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.v("UnityAdsExample","onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            Log.v(TAG,"onUnityAdsShowComplete: "+placementId+" : "+ state);

            // requestFinished runs before the close event, and both run for every completion
            // state, skipped ones included.
            requestFinished();

            // 広告を閉じた場合のイベント
            adapterDidCloseAd(GNSAdapterUnityAdsRewardVideoAd.this,mRewardData);

            // Only COMPLETED grants the reward; for example, a SKIPPED state closes the ad without
            // calling rewardUser.
            if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                // コンプリート
                mLog.debug(TAG, "onUnityAdsFinish: placementId=" + placementId + " FinishState.COMPLETED");
                rewardUser(GNSAdapterUnityAdsRewardVideoAd.this, mRewardData);
            }
            // Cleared after every show, so another setup and load is needed before the next show.
            adReady = false;
        }
    };

    private void loadRewardedAd(){

        // The result arrives asynchronously in loadListener, which receives the placement id.
        UnityAds.load(placementId, loadListener);

    }

    /**
     * The reward callback is posted to the UI thread and skipped when mActivity is null.
     * mAdapteeListener must implement GNSRewardVideoAdapteeListener, or the cast throws
     * ClassCastException.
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
