/*
 * Adapts AppLovin MAX rewarded ads to the GNSAdaptee rewarded-video contract. setUpWorker builds
 * the reward data from mType and mAmount and reads the ad unit id from mOptions. It then
 * initializes the AppLovin SDK, whose completion callback loads the ad, or loads at once if this
 * instance has already seen initialization. loadRewardedAd attaches the shared rewardedAdListener,
 * which passes load results, display failures, close and reward grants to the inherited callbacks,
 * while loadInProgress refuses overlapping loads.
 */
package jp.co.privonia.gnsrewardadapter;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

@SuppressWarnings("unused")
public class GNSAdapterAppLovinRewardVideoAd extends GNSAdaptee {
    public final static String TAG = "AppLovin";
    public static String ADAPTER_VERSION = "6.5.3";
    public final static String AD_NAME = "AppLovin";
    public static String EXTERNAL_LINK_ID_COLUMN_NAME = "external_link_id";
    public static String EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME = "external_link_media_id";

    /**
     * Holds the external_link_id option, used as the MAX ad unit id for getInstance.
     */
    private String zoneId = "";
    private MaxRewardedAd rewardedAd;
    /**
     * Per-instance flag set only in onSdkInitialized; while it is false, setUpWorker goes through
     * SDK initialization instead of loading directly.
     */
    private boolean sdkInitialized = false;
    /**
     * Set after loadAd is issued and cleared by either load callback, so at most one load is
     * pending at a time.
     */
    private boolean loadInProgress = false;

    @Override
    public String getAdnetworkName() {
        return AD_NAME;
    }

    @Override
    public boolean canShow() {
        // True only when a rewarded ad object exists and the SDK reports it loaded.
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public GNSAdapteeStatus getStatus() {
        // Only upgrades the inherited status to EXISTS; otherwise the earlier mStatus is returned
        // unchanged.
        if (this.canShow()) {
            this.mStatus = GNSAdapteeStatus.EXISTS;
        }
        return this.mStatus;
    }

    @Override
    public GNSVideoRewardData getVideoRewardData() {
        return mRewardData;
    }

    @Override
    public boolean isEnable() {
        try {
            //クラスがない場合もfalseを返す
            // only there so that the ClassNotFoundException handler compiles
            if (false) {
                throw new ClassNotFoundException();
            }
            // A NoClassDefFoundError raised while evaluating this line is caught below and makes
            // the method return false.
            String version = AppLovinSdk.VERSION;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            mLog.debug_e(TAG, "ClassNotFoundException AppLovin");
            mLog.debug_e(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    protected void setUpWorker() {
        mLog.debug(TAG,"GNSAdapterAppLovinRewardVideoAd version = 6.5.3");
        mLog.debug(TAG,"setUp " + AppLovinSdk.VERSION_CODE);

        // Rebuilt on each setup; this same object goes out with the received, reward and close
        // callbacks.
        mRewardData = new GNSVideoRewardData(AD_NAME);
        mRewardData.type = mType;
        mRewardData.amount = mAmount;
        zoneId = mOptions.getString(EXTERNAL_LINK_ID_COLUMN_NAME);

        mLog.debug(TAG,"setUp Applovin zone_Id = " + zoneId);

        if ( !sdkInitialized )
        {
            AppLovinSdk sdk = AppLovinSdk.getInstance( mActivity );
            sdk.setMediationProvider("max");
            // The load is not started here; it runs from the initialization callback through
            // onSdkInitialized.
            AppLovinSdk.initializeSdk( mActivity, configuration -> onSdkInitialized( configuration ) );
        }
        else
        {
            loadRewardedAd();
        }

        this.saveAdapterVersion(ADAPTER_VERSION);
    }

    @Override
    public void show() {
        mLog.debug(TAG,"show");

        if (canShow()) {
            rewardedAd.showAd();
        }
    }

    private final MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onRewardedVideoStarted(MaxAd ad) {}
        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {}
        // The MAX reward's own values are not used; the listener receives mRewardData, and the
        // cast requires mAdapteeListener to be a GNSRewardVideoAdapteeListener.
        @Override
        public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
            ((GNSRewardVideoAdapteeListener) mAdapteeListener).didRewardUserWithReward(GNSAdapterAppLovinRewardVideoAd.this, mRewardData);
        }
        @Override
        public void onAdLoaded(final MaxAd ad) {
            // Cleared before reporting so that a later setup can start a new load.
            loadInProgress = false;
            adapterDidReceiveAd(GNSAdapterAppLovinRewardVideoAd.this, mRewardData);
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            loadInProgress = false;

            // Failures are reported to the mediator so that it can fall back to another network.
            GNSException e = new GNSVideoRewardException(AD_NAME, 80011, error.getMessage(), mAsid);
            didFailToLoadAdwithError(e);
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            // A show failure is reported to the mediator with code 10521, as the other adapters do.
            didFailToLoadAdwithError(new GNSVideoRewardException(AD_NAME, 10521, error.getMessage(), mAsid));
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {}

        @Override
        public void onAdClicked(final MaxAd ad) {}

        @Override
        public void onAdHidden(final MaxAd ad) {
            // Hiding the ad reports it closed with the same reward data object.
            adapterDidCloseAd(GNSAdapterAppLovinRewardVideoAd.this, mRewardData);
        }
    };

    private void loadRewardedAd() {
        // While a load is pending, a second request does not start a load and fails at once with
        // code 9001 and a null message.
        if ( !loadInProgress )
        {
            // The listener is reattached to the instance returned for zoneId before every loadAd.
            rewardedAd = MaxRewardedAd.getInstance( zoneId, mActivity );
            rewardedAd.setListener( rewardedAdListener );
            rewardedAd.loadAd();
            loadInProgress = true;
        } else {
            GNSException e = new GNSVideoRewardException(TAG, 9001, null, mAsid);
            didFailToLoadAdwithError(e);
        }
    }

    private void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
        // Records initialization for later setups on this instance, then starts the first load.
        sdkInitialized = true;
        loadRewardedAd();
    }
}
