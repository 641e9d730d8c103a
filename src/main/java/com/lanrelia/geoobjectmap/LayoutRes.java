package com.lanrelia.geoobjectmap;

/**
 * Names the app's layout resources under the names the screens use; each points at its generated R
 * field.
 */
public final class LayoutRes {
    private LayoutRes() {
    }
    public static final int activityEditGeoObject = R.layout.activityEditGeoObject;
    public static final int q = R.layout.q;
    public static final int G = R.layout.G;
}
