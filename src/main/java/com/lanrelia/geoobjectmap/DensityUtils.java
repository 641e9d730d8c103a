package com.lanrelia.geoobjectmap;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public abstract class DensityUtils {

	/**
	 * Returns the pixel size of the given dp value on this screen, rounded to the nearest pixel.
	 */
	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

}
