package com.lanrelia.geoobjectmap;

/**
 * Names the app's layout resources under the names the screens use; each points at its generated R
 * field.
 */
public final class LayoutIds {
    private LayoutIds() {
    }
    public static final int A = R.layout.upper_a;
    public static final int iconPickerGrid = R.layout.icon_picker_grid;
    public static final int resLowerW = R.layout.w;
    public static final int z = R.layout.z;
}
