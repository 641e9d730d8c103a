/*
 * Configures the shared banner base for the SP frame size, taking identifiers from string and
 * integer resources. The AdMob size depends on whether MapApplication reports clustering as
 * enabled. If it does, the placement uses an anchored adaptive banner as wide as the screen;
 * otherwise it uses the fixed BANNER size.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.socdm.adgeneration.ADG;

/**
 * Implements a placement of the SP ad format.
 */
public class SpAdBanner extends AdBannerBase {

	@Override
	protected ADG.AdFrameSize getFrameSize() {
		return ADG.AdFrameSize.SP;
	}
	@Override
	protected String getAdGenerationLocationId(Context app) {
		return app.getString(ResourceIds2.adgSpLocationId);
	}

	@Override
	protected AdSize getAdMobSize(Activity activity, RelativeLayout adPanel) {
		// Requires the activity's Application to be a MapApplication; otherwise the cast throws.
		if (((MapApplication)activity.getApplication()).isClusteringEnabled()) {
			// Adaptive banner with the screen width in dp.
			final WindowManager windowManager = activity.getWindowManager();
			final Display display = windowManager.getDefaultDisplay();
			final DisplayMetrics outMetrics = new DisplayMetrics ();
			display.getMetrics(outMetrics);
			float widthPixels = outMetrics.widthPixels;
			float density = outMetrics.density;

			// Converts pixels to dp and truncates the result, so 1080 px at density 2.75 gives 392
			// dp.
			int adWidth = (int)(widthPixels / density);
			return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getApplicationContext(), adWidth);
		} else {
			return AdSize.BANNER;
		}
	}

	@Override
	protected String getAdMobUnitId(Context context) {
		return context.getString(ResourceIds2.admobSpUnitId);
	}

	@Override
	protected String getAdGenerationSiteId(Context context) {
		// The integer resource is rendered as a decimal string, like the other two ID getters.
		return String.valueOf(context.getResources().getInteger(IntegerRes.adgSpSiteId));
	}

	@Override
	protected String getAdGenerationAreaId(Context context) {
		return String.valueOf(context.getResources().getInteger(IntegerRes.adgSpAreaId));
	}

	@Override
	protected String getAdGenerationPlacementId(Context context) {
		return String.valueOf(context.getResources().getInteger(IntegerRes.adgSpPlacementId));
	}

}
