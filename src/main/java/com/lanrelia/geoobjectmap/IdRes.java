/*
 * Holds one int per view id used by the app's screens, each copied from the R.id field of the same
 * name, so findViewById(IdRes.list_view_stamps) finds exactly what
 * findViewById(R.id.list_view_stamps) would. Every field keeps the R name unchanged, mixing
 * snake_case and camelCase as the layouts do. There is no state beyond these static values and no
 * call order to follow; an id must exist in some layout XML before its line here compiles.
 */
package com.lanrelia.geoobjectmap;

/**
 * Names the app's view id resources under the names the screens use; each points at its generated R
 * field.
 */
public final class IdRes {
    /**
     * Private so the class is never instantiated; callers only read its static fields.
     */
    private IdRes() {
    }
    /**
     * The value is the generated id itself, not a view or an index; renaming or removing the id in
     * the XML makes this line stop compiling, which flags every screen that reads it.
     */
    public static final int list_view_stamps = R.id.list_view_stamps;
    public static final int text_number_of_stamps = R.id.text_number_of_stamps;
    public static final int rectangle_ad_container = R.id.rectangle_ad_container;
    public static final int stamp_item_image = R.id.stamp_item_image;
    public static final int stamp_item_date = R.id.stamp_item_date;
    public static final int stamp_item_subtitle = R.id.stamp_item_subtitle;
    public static final int list_view = R.id.list_view;
    public static final int description_text = R.id.description_text;
    public static final int item_icon = R.id.item_icon;
    public static final int item_title = R.id.item_title;
    /**
     * Spelled in camelCase exactly as in R.id; a field renamed here would still work, since only
     * its value is read, but would no longer match its XML id by name.
     */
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
    /**
     * Short names such as this one mirror R.id fields of the same short name; keep them identical
     * when editing, since nothing else here records which view they refer to.
     */
    public static final int v1 = R.id.v1;
    public static final int w1 = R.id.w1;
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
    public static final int scrollView = R.id.scrollView;
    public static final int editName = R.id.editName;
    public static final int editMemo = R.id.editMemo;
    public static final int pictureFragment = R.id.pictureFragment;
    public static final int submit = R.id.submit;
    public static final int t1 = R.id.t1;
    public static final int q1 = R.id.q1;
    public static final int r1 = R.id.r1;
    public static final int s1 = R.id.s1;
    public static final int u1 = R.id.u1;
    public static final int k0 = R.id.k0;
    public static final int h2 = R.id.h2;
    public static final int g2 = R.id.g2;
    public static final int f2 = R.id.f2;
    // billing
    public static final int text_view_description = R.id.text_view_description;
    /**
     * The billing ids share one class with the map and comment ids, so each field name must be
     * unique across all sections, not just within its own group.
     */
    public static final int text_view_already_subscribed = R.id.text_view_already_subscribed;
    public static final int text_view_eula_link = R.id.text_view_eula_link;
    public static final int text_view_annotation = R.id.text_view_annotation;
    public static final int button_subscribe = R.id.button_subscribe;
    public static final int button_return_without_subscribing = R.id.button_return_without_subscribing;
    public static final int button_cancel_subscription = R.id.button_cancel_subscription;
    public static final int editLatLngMap = R.id.editLatLngMap;
    public static final int submitLatLng = R.id.submitLatLng;
    // account information screen (accounts area)
    public static final int textEmailAddress = R.id.textEmailAddress;
    public static final int textPassword = R.id.textPassword;
    public static final int btnChangeEmail = R.id.btnChangeEmail;
    public static final int btnChangePassword = R.id.btnChangePassword;
    public static final int btnLogout = R.id.btnLogout;
    /**
     * Like every id here, these resolve only against a layout that declares them; findViewById on
     * another screen's root returns null for them.
     */
    public static final int btnDeleteAccount = R.id.btnDeleteAccount;

    // map footer banner
    public static final int mapFooterAdParent = R.id.mapFooterAdParent;
}
