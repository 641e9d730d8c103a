package com.lanrelia.geoobjectmap;

/**
 * Names the app's layout resources under the names the screens use; each points at its generated R
 * field.
 */
public final class LayoutIds {
    private LayoutIds() {
    }
    public static final int timeRangeFragment = R.layout.timeRangeFragment;
}
