package com.lanrelia.geoobjectmap;

/**
 * Names the app's view id resources under the names the screens use; each points at its generated R
 * field.
 */
public final class IdRes {
    private IdRes() {
    }
    public static final int list_view = R.id.list_view;
    public static final int description_text = R.id.description_text;
    public static final int item_icon = R.id.item_icon;
    public static final int item_title = R.id.item_title;
    public static final int infoWindowTitle = R.id.infoWindowTitle;
    public static final int mapDrawerLayout = R.id.mapDrawerLayout;
    public static final int mapSearchInput = R.id.mapSearchInput;
    public static final int mapSearchButton = R.id.mapSearchButton;
    public static final int mapFilterButton = R.id.mapFilterButton;
    public static final int mapPostButton = R.id.mapPostButton;
    public static final int mapRankingButton = R.id.mapRankingButton;
    public static final int mapStampsButton = R.id.mapStampsButton;
    public static final int mapLegendButton = R.id.mapLegendButton;
    public static final int map = R.id.map;
    public static final int v1 = R.id.v1;
    public static final int w1 = R.id.w1;
}
