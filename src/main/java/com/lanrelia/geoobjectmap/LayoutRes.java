package com.lanrelia.geoobjectmap;

/**
 * Names the app's layout resources under the names the screens use; each points at its generated R
 * field.
 */
public final class LayoutRes {
    private LayoutRes() {
    }
    public static final int activity_my_stamp_list = R.layout.activity_my_stamp_list;
    public static final int stamp_list_footer = R.layout.stamp_list_footer;
    public static final int stamp_list_item = R.layout.stamp_list_item;
}
