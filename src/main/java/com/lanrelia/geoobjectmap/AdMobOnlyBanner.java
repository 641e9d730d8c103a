/*
 * Configures the shared banner base for a medium-rectangle placement that uses AdMob only. The
 * unit ID comes from a string resource and every Ad Generation identifier is null.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.socdm.adgeneration.ADG;

/**
 * Provides an AdMob-only ad placement for the rectangle ad format.
 */
public class AdMobOnlyBanner extends AdBannerBase {

	@Override
	protected ADG.AdFrameSize getFrameSize() {
		return ADG.AdFrameSize.RECT;
	}
	@Override
	protected String getAdGenerationLocationId(Context context) {
		// There is no Ad Generation location for this placement, so only loadAdMobBanner has an
		// identifier to work with.
		return null;
	}

	@Override
	protected AdSize getAdMobSize(Activity activity, RelativeLayout adPanel) {
		return AdSize.MEDIUM_RECTANGLE;
	}

	@Override
	protected String getAdMobUnitId(Context context) {
		return context.getString(ResourceIds2.admobOnlyUnitId);
	}

	@Override
	protected String getAdGenerationSiteId(Context context) {
		return null;
	}

	@Override
	protected String getAdGenerationAreaId(Context context) {
		return null;
	}

	@Override
	protected String getAdGenerationPlacementId(Context context) {
		return null;
	}

}
