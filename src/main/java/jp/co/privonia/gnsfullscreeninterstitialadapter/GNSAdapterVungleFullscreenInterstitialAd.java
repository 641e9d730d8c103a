/*
 * Adapts Vungle interstitial ads to the GNSAdaptee mediation contract. setUpWorker reads the app
 * id and placement reference id from mOptions. If the Vungle SDK is not yet initialized, it
 * initializes it and loads from the success callback; otherwise it loads directly.
 * loadInterstitial creates an InterstitialAd whose listener maps SDK events to the inherited
 * received, shown, closed and failure callbacks. show plays the ad only while the SDK reports it
 * playable.
 */
package jp.co.privonia.gnsfullscreeninterstitialadapter;

import android.util.Log;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GNSAdapterVungleFullscreenInterstitialAd extends GNSAdaptee {
	public final static String TAG = "Vungle";
	public static String ADAPTER_VERSION = "4.4.4";
	public final static String AD_NAME = "Vungle";
	public static String EXTERNAL_LINK_ID_COLUMN_NAME = "external_link_id";
	public static String EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME = "external_link_media_id";
	/**
	 * Null until loadInterstitial runs; each load replaces it with a new instance, so canShow and
	 * show act on the latest one.
	 */
	private InterstitialAd interstitialAd;
	private String appId;
	private String placementReferenceId;
	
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
		// Readiness comes from the SDK's canPlayAd rather than from a flag kept in this class.
		return ( interstitialAd != null && interstitialAd.canPlayAd() );
	}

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
	// isEnable
	// ████████████████████████████████████████████

	@Override
	public boolean isEnable() {
		try {
			//クラスがない場合もfalseを返す
			// only there so that the ClassNotFoundException handler compiles
			if (false) {
				throw new ClassNotFoundException();
			}
			// Referencing VungleAds.Companion makes the SDK class resolve, so a missing SDK raises
			// NoClassDefFoundError and the method returns false.
			VungleAds.Companion companion = VungleAds.Companion;
		} catch (ClassNotFoundException | NoClassDefFoundError e) {
			mLog.debug_e(TAG, "ClassNotFoundException Vungle");
			mLog.debug_e(TAG, e.getMessage());
			return false;
		}
		
		return true;
	}

	// ████████████████████████████████████████████
	// setUpWorker
	// ████████████████████████████████████████████
    @Override
	protected void setUpWorker() {
		mLog.debug(TAG,"GNSAdapterVungleFullscreen Interstitial version = 4.4.4");
		mLog.debug(TAG,"setUp Vungle");

		appId = mOptions.getString(EXTERNAL_LINK_ID_COLUMN_NAME);
		placementReferenceId = mOptions.getString(EXTERNAL_LINK_MEDIA_ID_COLUMN_NAME);

		mLog.debug(TAG,"AppId=" + appId);
		mLog.debug(TAG,"placementReferenceId=" + placementReferenceId);

		// Initialization is skipped when the SDK already reports itself initialized, and the load
		// then starts immediately.
		if(!VungleAds.isInitialized()) {
			VungleAds.init(mActivity, appId, new InitializationListener() {
				@Override
				public void onSuccess() {
					// Loading waits for initialization success; on an init error no new
					// InterstitialAd is created.
					loadInterstitial();
				}

				public void onError(@NonNull VungleError vungleError) {
					Log.d(TAG, "onError():" + vungleError.getErrorMessage());
					// Initialization failures are reported with code 80001 and the SDK's localized
					// message.
					GNSException  e = new GNSVideoRewardException(
						TAG,
						80001,
						"Error in initializing Vungle SDK: " + vungleError.getLocalizedMessage(),
						mAsid
					);
					GNSAdapterVungleFullscreenInterstitialAd.this.didFailToLoadAdwithError(e);
				}
            });
        } else {
            loadInterstitial();
        }

        // Saved once the init or load request has been issued, without waiting for its callbacks.
        this.saveAdapterVersion(ADAPTER_VERSION);
    }

	private void loadInterstitial() {
		// Each call builds a new InterstitialAd for placementReferenceId with a default AdConfig,
		// discarding any earlier one.
		interstitialAd = new InterstitialAd(mActivity, placementReferenceId, new AdConfig());

		interstitialAd.setAdListener(new InterstitialAdListener() {

			public void onAdLoaded(@NonNull BaseAd baseAd) {
				adapterDidReceiveAd(GNSAdapterVungleFullscreenInterstitialAd.this,null);
			}

			public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
				// Load failures use code 80011, the same code used for play failures below.
				GNSException  e = new GNSException(
					TAG,
					80011,
					"Error in playing an ad: " + adError.getLocalizedMessage(),
					mAsid
				);
				GNSAdapterVungleFullscreenInterstitialAd.this.didFailToLoadAdwithError(e);
			}

			public void onAdStart(@NonNull BaseAd baseAd) {
				// Playback start both requests the impression and reports the ad as shown.
				requestImp();
				adapterDidShownAd(GNSAdapterVungleFullscreenInterstitialAd.this,null);
			}

			public void onAdImpression(@NonNull BaseAd baseAd) {}

			public void onAdEnd(@NonNull BaseAd baseAd) {
				// When the ad ends, requestFinished, adapterDidCloseAd and mediatorResume run in
				// this order.
				requestFinished();
				adapterDidCloseAd(GNSAdapterVungleFullscreenInterstitialAd.this,null);
				mediatorResume();
			}

			public void onAdClicked(@NonNull BaseAd baseAd) {}

			public void onAdLeftApplication(@NonNull BaseAd baseAd) {}

			public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
				GNSException  e = new GNSException(
					TAG,
					80011,
					"Error in loading an ad: " + adError.getLocalizedMessage(),
					mAsid
				);
				GNSAdapterVungleFullscreenInterstitialAd.this.didFailToLoadAdwithError(e);
			}
		});
		
		// Null is passed as the load's ad markup argument.
		interstitialAd.load(null);
	}

    @Override
	public void show() {
		// A call made before the ad is playable is ignored.
		if(canShow()) {
			interstitialAd.play();
		}
	}
}
