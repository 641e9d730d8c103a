/*
 * Adapts the Pangle rewarded-video SDK to the GNSAdaptee mediation base class. setUpWorker builds
 * the reward data from mType and mAmount and reads the app and placement ids from mOptions. It
 * then either initializes the SDK, whose success callback loads an ad, or loads directly when this
 * instance has already initialized it. The loaded ad held in rewardedAd is the only state that
 * show and canShow check, and dismissing the ad clears it. SDK callbacks are turned into the
 * base-class events for received, shown, closed, rewarded and failed ads.
 */
package jp.co.privonia.gnsrewardadapter;

import android.util.Log;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;

import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GNSAdapterPangleRewardVideoAd extends GNSAdaptee {

    public static String ADAPTER_VERSION = "6.5.3";
    public static final String AD_NAME = "Pangle";

    public static final String TAG = "GNSPangle";
    private String appId = "";
    private String placementId = "";
    /**
     * Per-instance flag, set only in the init success callback, so a new adapter instance
     * initializes the SDK again before its first load.
     */
    private boolean sdkInitialized = false;
    
	public static String EXTERNAL_LINK_ID_COLUMN_NAME = "external_link_id";
	public static String EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME = "external_link_media_id";
    /**
     * Set in onAdLoaded and cleared in onAdDismissed; canShow, getStatus and show all depend on
     * it.
     */
    private PAGRewardedAd rewardedAd;

    @Override
    public boolean isEnable() {
        // Pangleクラス存在有無チェック
        try {
            // Only checks that the Pangle SDK class is on the classpath, so an app without the SDK
            // linked gets a disabled adapter instead of a failure at init.
            Class.forName("com.bytedance.sdk.openadsdk.api.init.PAGSdk");
        } catch (ClassNotFoundException e) {
            mLog.debug_e(TAG, "ClassNotFoundException Pangle");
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
    public boolean canShow() {
        return rewardedAd != null;
    }

    @Override
    public GNSAdapteeStatus getStatus() {
        // Only promotes the status to EXISTS; when no ad is held, whatever status the base class
        // last stored is returned unchanged.
        if (canShow()) {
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
        mLog.debug(TAG, "GNSAdapterGNSPangleRewardVideoAd version = 6.5.3");
        mLog.debug(TAG, "setUp Pangle version = 4.5.0.6");
        // A fresh reward data object per setup carries the configured reward type and amount, and
        // the same object goes with every later event.
        mRewardData = new GNSVideoRewardData(AD_NAME);
        mRewardData.type = mType;
        mRewardData.amount = mAmount;

        appId = mOptions.getString(EXTERNAL_LINK_ID_COLUMN_NAME);
        placementId = mOptions.getString(EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME);
        Log.d(TAG, "PlacementId=" + appId);
        Log.d(TAG, "SDKKey=" + placementId);
        saveAdapterVersion(ADAPTER_VERSION);

        // Initialization is asynchronous, so on this branch the load runs from
        // initCallback.success rather than here.
        if (!sdkInitialized) {
            @SuppressWarnings("deprecation")
            PAGConfig config = new PAGConfig.Builder()
                    .appId(appId)
                    .debugLog(true)
                    .build();
            PAGSdk.init(mActivity, config, initCallback);
        } else {
            loadRewardedAd();
        }
    }

    @Override
    public void show() {
        mLog.debug(TAG, "show video");
        if (canShow()) {
            // With no ad loaded the call does nothing and raises no event.
            rewardedAd.show(mActivity);
        }
    }

    // Pangle SDKの初期化
    private final PAGSdk.PAGInitCallback initCallback = new PAGSdk.PAGInitCallback() {
        @Override
        public void fail(int code, String msg) {
            Log.d(TAG, "pangle init fail: " + code);
            // エラーイベント　初期化エラー
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 80011, "Could not int Pangle SDK: " + msg, mAsid));
        }

        @Override
        public void success() {
            Log.d(TAG, "pangle init success: ");
            // Set before loading so that a later setUpWorker on this instance skips init and loads
            // directly.
            sdkInitialized = true;
            // 初期化が完了したらrewardedAdをロードする
            loadRewardedAd();
        }
    };

    // rewardedAdのロード中のイベント処理
    private final PAGRewardedAdLoadListener loadListener = new PAGRewardedAdLoadListener() {
        @Override
        public void onAdLoaded(PAGRewardedAd ad) {
            rewardedAd = ad;
            // The interaction listener must be attached before show, otherwise the shown,
            // dismissed and reward callbacks would not reach this adapter.
            rewardedAd.setAdInteractionListener(interactionListener);

            // ロード完了イベント
            adapterDidReceiveAd(GNSAdapterPangleRewardVideoAd.this, mRewardData);
            Log.d(TAG, "onAdLoaded: " + ad);
        }
        @Override
        public void onError(int code, String message) {
            // エラーイベント　ロードエラー
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 80011, message, mAsid));
            Log.d(TAG, "onError: " + message);
        }
    };

    // rewardedAdの表示中のイベント処理
    private final PAGRewardedAdInteractionListener interactionListener = new PAGRewardedAdInteractionListener() {
        @Override
        public void onAdShowed() {
            // 広告表示開始イベント
            adapterDidShownAd(GNSAdapterPangleRewardVideoAd.this, mRewardData);
            requestImp();
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdDismissed() {
            // Clearing the ad first makes canShow false, so the dismissed ad cannot be shown again
            // and the next setup must load a new one.
            rewardedAd = null;
            // 広告を閉じた場合のイベント
            adapterDidCloseAd(GNSAdapterPangleRewardVideoAd.this, mRewardData);
            requestFinished();
        }

        @Override
        public void onUserEarnedReward(PAGRewardItem rewardItem) {
            // 報酬付与のイベント
            rewardUser(GNSAdapterPangleRewardVideoAd.this, mRewardData);
            Log.d(TAG, "onRewardVerify");
        }

        @Override
        public void onUserEarnedRewardFail(int i, String s) {
        }
    };

    private void loadRewardedAd() {
        PAGRewardedRequest rewardedRequest = new PAGRewardedRequest();
        // The result arrives later in loadListener, either as onAdLoaded or onError, not as a
        // return value.
        PAGRewardedAd.loadAd(placementId, rewardedRequest, loadListener);
    }

    /**
     * The reward callback is posted to the UI thread; when mActivity is null the reward is dropped
     * without any event. mAdapteeListener must be a GNSRewardVideoAdapteeListener, or the cast
     * throws ClassCastException.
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
