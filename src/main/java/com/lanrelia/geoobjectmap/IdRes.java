package com.lanrelia.geoobjectmap;

/**
 * Names the app's view id resources under the names the screens use; each points at its generated R
 * field.
 */
public final class IdRes {
    private IdRes() {
    }
    public static final int list_view_stamps = R.id.list_view_stamps;
    public static final int text_number_of_stamps = R.id.text_number_of_stamps;
    public static final int rectangle_ad_container = R.id.rectangle_ad_container;
    public static final int stamp_item_image = R.id.stamp_item_image;
    public static final int stamp_item_date = R.id.stamp_item_date;
    public static final int stamp_item_subtitle = R.id.stamp_item_subtitle;
}
