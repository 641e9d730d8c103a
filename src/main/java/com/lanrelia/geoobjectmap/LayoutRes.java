/*
 * Holds a second set of layout constants in the same form as LayoutIds, each copied from its
 * R.layout field; no field name appears in both classes, so a layout is read from whichever class
 * declares it.
 */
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
    public static final int dialog_description = R.layout.dialog_description;
    public static final int description_header = R.layout.description_header;
    public static final int description_item = R.layout.description_item;
    /**
     * infoWindow is camelCase while its resource is info_window; most other fields here keep the
     * resource's own name.
     */
    public static final int infoWindow = R.layout.info_window;
    public static final int y = R.layout.y;
    public static final int comment_list_ad_item = R.layout.comment_list_ad_item;
    public static final int comment_list_blocked_item = R.layout.comment_list_blocked_item;
    public static final int comment_list_item = R.layout.comment_list_item;
    public static final int fragment_write_comment = R.layout.fragment_write_comment;
    public static final int activityEditGeoObject = R.layout.activityEditGeoObject;
    public static final int q = R.layout.q;
    public static final int G = R.layout.G;
    // billing
    public static final int activity_disable_ads = R.layout.activity_disable_ads;
    public static final int activityEditLatLng = R.layout.activityEditLatLng;
}
