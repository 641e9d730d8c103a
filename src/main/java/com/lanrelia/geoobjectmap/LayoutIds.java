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
}
