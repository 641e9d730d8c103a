/*
 * Places Ad Generation and AdMob banners into a RelativeLayout supplied by the caller. Subclasses
 * supply the location ID, frame size, AdMob unit ID and AdMob size through the abstract hooks.
 * Each created view gets a listener that logs a Firebase Analytics event when its ad is clicked,
 * but only once the EULA flag in the "map" preferences file is true. createAdGenerationBanner only
 * builds and attaches the ADG view and never starts it on the first try. loadAdMobBanner also
 * issues the ad request itself.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.socdm.adgeneration.ADG;
import com.socdm.adgeneration.ADGConsts;
import com.socdm.adgeneration.ADGListener;

/**
 * Base of the ad placements for Ad Generation and AdMob banners.
 */
public abstract class AdBannerBase {

	/**
	 * Checks whether the EULA is agreed to.
	 */
	public boolean isEulaAgreed(Context context) {
		// A missing key reads as false, so no click is logged until the agreement has been stored.
		return context.getSharedPreferences("map", Context.MODE_PRIVATE)
				.getBoolean("is_eula_2.0_agreed", false);
	}

	/**
	 * Creates an Ad Generation banner and adds it to the panel.
	 */
	public ADG createAdGenerationBanner(final Context context, RelativeLayout adPanel) {
		final String locationId = getAdGenerationLocationId(context);
		// Read once and captured by the listener, so the logged ad_format always matches the size
		// set on this banner.
		final ADG.AdFrameSize frameSize = getFrameSize();
		final ADG banner = new ADG(context);
		banner.setLocationId(locationId);
		banner.setAdFrameSize(frameSize);
		banner.setAdListener(new ADGListener() {
			@Override
			public void onReceiveAd() {}

			@Override
			public void onClickAd() {
				super.onClickAd();
				// The EULA is checked at click time rather than at creation, so agreeing later
				// enables logging for banners that already exist.
				if (isEulaAgreed(context)) {
					Bundle data = new Bundle();
					data.putString("ad_platform", "Ad_Generation");
					data.putString("ad_format", frameSize.name());
					data.putString("ad_unit_name", "ID:" + locationId);
					FirebaseAnalytics.getInstance(context).logEvent("ad_impression", data);
				}
			}

			@Override
			public void onFailedToReceiveAd(ADGConsts.ADGErrorCode adgErrorCode) {
				super.onFailedToReceiveAd(adgErrorCode);
				// EXCEED_LIMIT, NEED_CONNECTION and NO_AD end the attempt. Any other error code
				// restarts the same banner, so repeated errors of other kinds keep retrying.
				switch (adgErrorCode) {
					case EXCEED_LIMIT:
					case NEED_CONNECTION:
					case NO_AD:
						break;
					default:
						// Try again
						if (banner != null) {
							banner.start();
						}
						break;
				}
			}
		});

		// Added with default layout params, unlike the AdMob view, which is centred.
		adPanel.addView(banner);
		return banner;
	}

	/**
	 * Creates an AdMob banner, adds it centered to the panel and loads an ad.
	 */
	public void loadAdMobBanner(Activity activity, RelativeLayout adPanel) {
		// The application context is used for the view and for analytics. The activity itself is
		// passed only to getAdMobSize.
		final Context context = activity.getApplicationContext();
		final String adUnitId = getAdMobUnitId(context);
		// A null or empty unit ID means the placement has no AdMob unit, so nothing is created or
		// added.
		if (TextUtils.isEmpty(adUnitId)) return;
		final AdSize adSize = getAdMobSize(activity, adPanel);
		AdView result = new AdView(context);
		result.setAdUnitId(adUnitId);
		result.setAdSize(adSize);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Attached before the listener and the request are set, so the panel holds the view even
		// if loading fails.
		adPanel.addView(result, adParams);
		result.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
			}

			@Override
			public void onAdClicked() {
				super.onAdClicked();
				if (isEulaAgreed(context)) {
					Bundle data = new Bundle();
					data.putString("ad_platform", "AdMob");
					data.putString("ad_format", adSize.toString());
					data.putString("ad_unit_name", "ID:" + adUnitId);
					// Uses a different event name from the Ad Generation click, so the two
					// platforms can be told apart in analytics.
					FirebaseAnalytics.getInstance(context).logEvent("ad_impression_custom", data);
				}
			}
		});
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load the adView with the ad request.
		result.loadAd(adRequest);
	}

	public View showAd(Activity activity, RelativeLayout adPanel) {
		getAdGenerationAreaId(activity.getApplicationContext());
		getAdGenerationSiteId(activity.getApplicationContext());
		getAdGenerationPlacementId(activity.getApplicationContext());

		return null;
	}

	protected abstract String getAdGenerationLocationId(Context context);

	protected abstract String getAdGenerationAreaId(Context context);

	protected abstract String getAdGenerationSiteId(Context context);

	protected abstract String getAdGenerationPlacementId(Context context);

	protected abstract ADG.AdFrameSize getFrameSize();

	protected abstract AdSize getAdMobSize(Activity activity, RelativeLayout adPanel);

	protected abstract String getAdMobUnitId(Context context);

}
