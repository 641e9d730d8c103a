/*
 * Medium-rectangle ad configuration. It returns null for all four AdGeneration identifiers and
 * RECT as the AdGeneration frame size. For AdMob it uses the unit id from the adMobRectUnitIdTwo
 * string resource and a fixed MEDIUM_RECTANGLE size.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.socdm.adgeneration.ADG;

/**
 * 矩形広告用設定
 */
public class RectAdConfigTwo extends AdBannerBase {

	@Override
	protected String getAdGenerationAreaId (Context context) {
		return null;
	}

	@Override
	protected String getAdGenerationLocationId (Context context) {
		return null;
	}

	@Override
	protected String getAdGenerationSiteId (Context context) {
		return null;
	}

	@Override
	protected String getAdGenerationPlacementId (Context context) {
		return null;
	}

	@Override
	protected ADG.AdFrameSize getFrameSize() {
		return ADG.AdFrameSize.RECT;
	}

	@Override
	protected String getAdMobUnitId(Context context) {
		// This string resource is the only point where this class differs from RectAdConfigOne.
		return context.getString(StringRes.adMobRectUnitIdTwo);
	}
	
	@Override
	protected AdSize getAdMobSize(Activity activity, RelativeLayout layout) {
		// A fixed 300x250 size; the activity and layout arguments are not used.
		return AdSize.MEDIUM_RECTANGLE;
	}

}
