package com.lanrelia.geoobjectmap;

/**
 * Names the app's layout resources under the names the screens use; each points at its generated R
 * field.
 */
public final class LayoutRes {
    private LayoutRes() {
    }
    public static final int comment_list_ad_item = R.layout.comment_list_ad_item;
    public static final int comment_list_blocked_item = R.layout.comment_list_blocked_item;
    public static final int comment_list_item = R.layout.comment_list_item;
    public static final int fragment_write_comment = R.layout.fragment_write_comment;
}
