/*
 * Configures the shared banner base for a rectangle placement. The Ad Generation location ID and
 * the AdMob unit ID come from string resources, and the sizes are RECT and MEDIUM_RECTANGLE.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.socdm.adgeneration.ADG;

/**
 * Provides an ad placement for the rectangle ad format.
 */
public class RectAdBanner extends AdBannerBase {

	@Override
	protected ADG.AdFrameSize getFrameSize() {
		return ADG.AdFrameSize.RECT;
	}
	@Override
	protected String getAdGenerationLocationId(Context context) {
		return context.getString(ResourceIds2.adgRectLocationId);
	}

	@Override
	protected AdSize getAdMobSize(Activity activity, RelativeLayout adPanel) {
		return AdSize.MEDIUM_RECTANGLE;
	}

	@Override
	protected String getAdMobUnitId(Context context) {
		return context.getString(ResourceIds2.admobRectUnitId);
	}

	@Override
	protected String getAdGenerationSiteId(Context context) {
		// Site, area and placement IDs are stored as integer resources and turned into decimal
		// strings, so 123 becomes "123".
		return String.valueOf(context.getResources().getInteger(IntegerRes.adgRectSiteId));
	}

	@Override
	protected String getAdGenerationAreaId(Context context) {
		return String.valueOf(context.getResources().getInteger(IntegerRes.adgRectAreaId));
	}

	@Override
	protected String getAdGenerationPlacementId(Context context) {
		return String.valueOf(context.getResources().getInteger(IntegerRes.adgRectPlacementId));
	}

}
