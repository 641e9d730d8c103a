package com.lanrelia.geoobjectmap;

/**
 * Names the app's layout resources under the names the screens use; each points at its generated R
 * field.
 */
public final class LayoutRes {
    private LayoutRes() {
    }
    // billing
    public static final int activity_disable_ads = R.layout.activity_disable_ads;
}
