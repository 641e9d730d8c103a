package com.lanrelia.geoobjectmap;

/**
 * Names the app's string resources under the names the screens use; each points at its generated R
 * field.
 */
public final class StringRes {
    private StringRes() {
    }

    // Ad placements (AdBannerBase subclasses)
    public static final int t = R.string.t;
    public static final int l = R.string.l;
    public static final int c2 = R.string.c2;
    public static final int adMobRectUnitIdOne = R.string.adMobRectUnitIdOne;
    public static final int adMobRectUnitIdTwo = R.string.adMobRectUnitIdTwo;
}
