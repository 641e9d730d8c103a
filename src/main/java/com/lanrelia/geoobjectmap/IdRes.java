package com.lanrelia.geoobjectmap;

/**
 * Names the app's view id resources under the names the screens use; each points at its generated R
 * field.
 */
public final class IdRes {
    private IdRes() {
    }
    public static final int ad_banner_holder = R.id.ad_banner_holder;
    public static final int add_picture_button = R.id.add_picture_button;
    public static final int comment_body = R.id.comment_body;
    public static final int comment_edit = R.id.comment_edit;
    public static final int comment_icon = R.id.comment_icon;
    public static final int comment_item_root = R.id.comment_item_root;
    public static final int comment_thumbnail_holder = R.id.comment_thumbnail_holder;
    public static final int comment_thumbnail_layout = R.id.comment_thumbnail_layout;
    public static final int comment_time = R.id.comment_time;
    public static final int geo_object_info_layout = R.id.geo_object_info_layout;
    public static final int geo_object_label = R.id.geo_object_label;
    public static final int geo_object_thumbnail = R.id.geo_object_thumbnail;
    public static final int like_button_layout = R.id.like_button_layout;
    public static final int like_count = R.id.like_count;
    public static final int like_icon = R.id.like_icon;
    public static final int like_progress_bar = R.id.like_progress_bar;
    public static final int picture_layout = R.id.picture_layout;
    public static final int post_comment_button = R.id.post_comment_button;
    public static final int reaction_icon = R.id.reaction_icon;
    public static final int reputation_spinner = R.id.reputation_spinner;
    public static final int user_icon_view = R.id.user_icon_view;
    public static final int user_name = R.id.user_name;
    public static final int user_name_edit = R.id.user_name_edit;
}
