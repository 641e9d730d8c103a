package com.lanrelia.geoobjectmap;

/**
 * Names the app's view id resources under the names the screens use; each points at its generated R
 * field.
 */
public final class IdRes {
    private IdRes() {
    }
    // billing
    public static final int text_view_description = R.id.text_view_description;
    public static final int text_view_already_subscribed = R.id.text_view_already_subscribed;
    public static final int text_view_eula_link = R.id.text_view_eula_link;
    public static final int text_view_annotation = R.id.text_view_annotation;
    public static final int button_subscribe = R.id.button_subscribe;
    public static final int button_return_without_subscribing = R.id.button_return_without_subscribing;
    public static final int button_cancel_subscription = R.id.button_cancel_subscription;
}
