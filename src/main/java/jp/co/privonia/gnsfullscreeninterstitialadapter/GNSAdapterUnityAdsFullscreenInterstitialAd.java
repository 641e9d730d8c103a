/*
 * Adapts Unity Ads interstitial placements to the GNSAdaptee mediation contract. setUpWorker reads
 * the game id and placement id from mOptions, starts Unity Ads initialization with the game id and
 * requests a load at once. The load listener sets or clears the adLoaded flag, which canShow,
 * getStatus and show all read. show clears that flag before passing the placement to
 * UnityAds.show, and the shared showListener then reports show start, close or failure through the
 * inherited callbacks.
 */
package jp.co.privonia.gnsfullscreeninterstitialadapter;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GNSAdapterUnityAdsFullscreenInterstitialAd extends GNSAdaptee {
    public final static String TAG = "UnityAds";
    public static String ADAPTER_VERSION = "4.4.4";
    public final static String AD_NAME = "UnityAds";
    public static String EXTERNAL_LINK_ID = "external_link_id";
    public static String EXTERNAL_LINK_MEDIA_ID = "external_link_media_id";
    /**
     * Empty until setUpWorker reads the option; it is used only for UnityAds.initialize.
     */
    private String gameId = "";
    /**
     * Placement that is loaded and shown; SDK callbacks compare their reported placement id with
     * it before reporting a loaded ad or requesting an impression.
     */
    private String placementId = "";
    /**
     * Ready flag: set by a successful load callback, and cleared by a failed load, by each setup
     * and by show, so one load allows at most one show.
     */
    private boolean adLoaded = false;

    @Override
    public String getAdnetworkName() {
        return AD_NAME;
    }

    @Override
    public boolean canShow() {
        return adLoaded;
    }

    @Override
    public GNSAdapteeStatus getStatus() {
        // Only upgrades the inherited status to EXISTS; when no ad is loaded, the previous mStatus
        // is returned unchanged rather than reset.
        if(this.canShow()){
            this.mStatus = GNSAdapteeStatus.EXISTS;
        }
        return this.mStatus;
    }

    @Override
    public boolean isEnable() {
        // Always reports the adapter as usable, without checking that the Unity Ads classes are
        // present.
        return true;
    }

    @Override
    protected void setUpWorker() {
        mLog.debug(TAG,"GNSAdapterUnityAdsFullscreen Interstitial version = 4.4.4");
        mLog.debug(TAG,"setup: " + UnityAds.getVersion());
        this.saveAdapterVersion(ADAPTER_VERSION);

        // external link id is the game id, external link media id is the placement id
        gameId = mOptions.getString(EXTERNAL_LINK_ID);
        placementId = mOptions.getString(EXTERNAL_LINK_MEDIA_ID);

        mLog.debug(TAG,"mGameId = " + gameId);
        mLog.debug(TAG,"mPlacementId = " + placementId);

        // Cleared before the new load so canShow stays false until this setup's load callback
        // arrives.
        adLoaded = false;

        // No initialization callback is awaited; load is requested straight after this call.
        UnityAds.initialize(this.mActivity.getApplicationContext(), gameId);
        this.load();
    }

    private void load() {
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // adLoaded is set for whatever placement the SDK reports; only a callback whose id
                // equals the configured placementId goes on to adapterDidReceiveAd.
                adLoaded = true;
                mLog.debug(TAG,"onUnityAdsAdLoaded placementId=" + placementId);
                if(GNSAdapterUnityAdsFullscreenInterstitialAd.this.placementId.equals(placementId)){
                    adapterDidReceiveAd(GNSAdapterUnityAdsFullscreenInterstitialAd.this,null);
                } else {
                    mLog.debug(TAG,"onUnityAdsAdLoaded placement Mismatch");
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                adLoaded = false;
                mLog.e(TAG,"onUnityAdsFailedToLoad: message=" + message);
                // Load failures carry code 81001, the SDK message and mAsid.
                GNSException e = new GNSVideoRewardException(TAG, 81001, message, mAsid);
                didFailToLoadAdwithError(e);
            }
        });
    }

    // ████████████████████████████████████████████
    // show
    // ████████████████████████████████████████████
    @Override
    public void show() {
        // Requires a completed load; a second call after a show does nothing, because adLoaded has
        // already been cleared.
        if(this.canShow() && placementId != null) {
            adLoaded = false;
            UnityAds.show(mActivity, placementId, showListener);
            // Reported as soon as the show request is made, without waiting for
            // onUnityAdsShowStart, which separately triggers requestImp.
            adapterDidShownAd(GNSAdapterUnityAdsFullscreenInterstitialAd.this, null);
        }
    }

    /**
     * A single listener instance is shared by every show call.
     */
    private final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            mLog.debug(TAG, "onUnityAdsFinish: placementId=" + placementId + " FinishState: " + state);
            // Every completion state is handled alike: the ad is reported closed and the mediator
            // is resumed.
            adapterDidCloseAd(GNSAdapterUnityAdsFullscreenInterstitialAd.this, null);
            mediatorResume();
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            mLog.e(TAG, "onUnityAdsShowFailure: placementId=" + placementId + message);
            // Show failures use code 80031 and go through the same failure callback as load
            // errors.
            GNSException  e = new GNSVideoRewardException(TAG, 80031, "onUnityAdsFinish: placementId=" + placementId + message, mAsid);
            GNSAdapterUnityAdsFullscreenInterstitialAd.this.didFailToLoadAdwithError(e);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            // requestImp fires only when the starting placement is the configured one.
            if(GNSAdapterUnityAdsFullscreenInterstitialAd.this.placementId.equals(placementId)) {
                mLog.debug(TAG, "onUnityAdsShowStart placementId=" + placementId);
                requestImp();
            }
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            mLog.debug(TAG,"onUnityAdsShowClick placementId=" + placementId);
        }
    };
}
