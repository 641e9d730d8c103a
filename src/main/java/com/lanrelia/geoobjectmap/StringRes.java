package com.lanrelia.geoobjectmap;

/**
 * Names the app's string resources under the names the screens use; each points at its generated R
 * field.
 */
public final class StringRes {
    private StringRes() {
    }
    // billing
    public static final int day_unit = R.string.day_unit;
    public static final int days_unit = R.string.days_unit;
    public static final int hour_unit = R.string.hour_unit;
    public static final int hours_unit = R.string.hours_unit;
    public static final int minute_unit = R.string.minute_unit;
    public static final int minutes_unit = R.string.minutes_unit;
    public static final int disable_ads_title = R.string.disable_ads_title;
    public static final int loading_message = R.string.loading_message;
    public static final int eula_link_text = R.string.eula_link_text;
    public static final int eula_link_format = R.string.eula_link_format;
    public static final int error_billing_not_connected = R.string.error_billing_not_connected;
    public static final int already_subscribed = R.string.already_subscribed;
    public static final int subscribe_button = R.string.subscribe_button;
    public static final int subscribed_not_auto_renewing = R.string.subscribed_not_auto_renewing;
    public static final int resubscribe_button = R.string.resubscribe_button;
    public static final int unknown_price = R.string.unknown_price;
    public static final int subscription_description_format = R.string.subscription_description_format;
    public static final int free_trial_format = R.string.free_trial_format;
    public static final int free_trial_annotation = R.string.free_trial_annotation;
    public static final int error_subscriptions_not_supported = R.string.error_subscriptions_not_supported;
    public static final int error_billing_request_failed = R.string.error_billing_request_failed;
    public static final int error_subscription_item_not_found = R.string.error_subscription_item_not_found;
    public static final int error_play_store_not_found = R.string.error_play_store_not_found;
    public static final int error_dialog_title = R.string.error_dialog_title;
    public static final int unsubscribe_dialog_title = R.string.unsubscribe_dialog_title;
    public static final int unsubscribe_dialog_message = R.string.unsubscribe_dialog_message;
    public static final int sku_id_disable_ads_subscription = R.string.sku_id_disable_ads_subscription;
}
