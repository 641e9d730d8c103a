package com.socdm.d.adgeneration.utils;

import android.content.res.Resources;

/**
 * Converts a size in pixels to density-independent pixels.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getDip(Resources resources, int pixels) {
        return Math.round(pixels / resources.getDisplayMetrics().density);
    }
}
