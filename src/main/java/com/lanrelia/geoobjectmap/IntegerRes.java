package com.lanrelia.geoobjectmap;

/**
 * Names the app's integer resources under the names the screens use; each points at its generated R
 * field.
 */
public final class IntegerRes {
    private IntegerRes() {
    }
    public static final int defaultDurationIndex = R.integer.defaultDurationIndex;
    public static final int defaultDurationIndexPreset1 = R.integer.defaultDurationIndexPreset1;
    public static final int defaultDurationIndexPreset2 = R.integer.defaultDurationIndexPreset2;

    // Ad Generation ids of the banner slots
    public static final int d = R.integer.d;
    public static final int e = R.integer.e;
    public static final int f = R.integer.f;
    public static final int adgSpSiteId = R.integer.adgSpSiteId;
    public static final int adgSpAreaId = R.integer.adgSpAreaId;
    public static final int adgSpPlacementId = R.integer.adgSpPlacementId;
    public static final int adgRectSiteId = R.integer.adgRectSiteId;
    public static final int adgRectAreaId = R.integer.adgRectAreaId;
    public static final int adgRectPlacementId = R.integer.adgRectPlacementId;
}
