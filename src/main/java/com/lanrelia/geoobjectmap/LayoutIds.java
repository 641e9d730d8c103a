/*
 * Holds one int per layout resource, each copied from its R.layout field, ready for setContentView
 * or an inflater. Many field names differ from the R names, such as checkListFragment for
 * check_list_fragment, so find a layout's file through the right-hand side.
 */
package com.lanrelia.geoobjectmap;

/**
 * Names the app's layout resources under the names the screens use; each points at its generated R
 * field.
 */
public final class LayoutIds {
    private LayoutIds() {
    }
    public static final int activityRanking = R.layout.activityRanking;
    public static final int rankingListItem = R.layout.rankingListItem;
    public static final int activity_timeline = R.layout.activity_timeline;
    public static final int timeline_list_footer = R.layout.timeline_list_footer;
    public static final int checkListFragment = R.layout.check_list_fragment;
    public static final int checkListRow = R.layout.check_list_row;
    public static final int businessHourSearch = R.layout.business_hour_search;
    public static final int geoMapActivity = R.layout.activity_geo_map;
    public static final int A = R.layout.upper_a;
    public static final int iconPickerGrid = R.layout.icon_picker_grid;
    /**
     * The field name resLowerW does not match the resource name w; only the assigned value links
     * them.
     */
    public static final int resLowerW = R.layout.w;
    public static final int z = R.layout.z;
    public static final int timeRangeFragment = R.layout.timeRangeFragment;
    // accounts and web page (accounts area)
    public static final int activityAccountInformation = R.layout.activity_account_information;
    public static final int activityAccountLogin = R.layout.activity_account_login;
    public static final int activityAccountRegistration = R.layout.activity_account_registration;
    public static final int simpleWebView = R.layout.simple_web_view;
}
