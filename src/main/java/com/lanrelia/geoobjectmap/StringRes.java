/*
 * Holds one int per string resource, each copied from an R.string field, to pass to getString,
 * setText or a dialog builder. Most fields keep their R name, but several are renamed, such as
 * jump for map_jump, and ok points at the platform's android.R.string.ok rather than one of the
 * app's strings. The values are resource ids, not text, so they must be resolved through a Context
 * before display; showing one directly prints a number.
 */
package com.lanrelia.geoobjectmap;

/**
 * Names the app's string resources under the names the screens use; each points at its generated R
 * field.
 */
public final class StringRes {
    /**
     * Private so no instance exists; every member is static.
     */
    private StringRes() {
    }
    public static final int progress_dialog_title = R.string.progress_dialog_title;
    public static final int progress_dialog_message = R.string.progress_dialog_message;
    public static final int failed_to_remove_stamp = R.string.failed_to_remove_stamp;
    public static final int number_of_stamps = R.string.number_of_stamps;
    public static final int number_of_favorite_spots = R.string.number_of_favorite_spots;
    public static final int confirm_removing_stamp = R.string.confirm_removing_stamp;
    public static final int confirm_removing_favorite_spot = R.string.confirm_removing_favorite_spot;
    public static final int geo_object_not_found = R.string.geo_object_not_found;
    public static final int failed_to_download_geo_object = R.string.failed_to_download_geo_object;
    public static final int connection_error = R.string.connection_error;
    /**
     * Comes from the framework's resources, so its text follows the device language and cannot be
     * changed by editing the app's own strings.
     */
    public static final int ok = android.R.string.ok;
    /**
     * From here down to loading, each field drops the map_ prefix of its R name, so map_jump is
     * read as StringRes.jump; search the XML under the prefixed name.
     */
    public static final int jump = R.string.map_jump;
    public static final int close = R.string.map_close;
    public static final int description_default = R.string.map_description_default;
    public static final int operationInterrupted = R.string.map_operation_interrupted;
    public static final int uploadError = R.string.map_upload_error;
    /**
     * geoObjectNotFound and geo_object_not_found above are two distinct resources, one with the
     * map_ prefix, so their texts can differ.
     */
    public static final int geoObjectNotFound = R.string.map_geo_object_not_found;
    public static final int generalError = R.string.map_general_error;
    public static final int tooManyGeoObjects = R.string.map_too_many_geo_objects;
    public static final int loading = R.string.map_loading;
    public static final int z = R.string.z;
    /**
     * This s1 is a string id and has no link to IdRes.s1, which is a view id that happens to share
     * the name.
     */
    public static final int s1 = R.string.s1;
    public static final int blockCommentTitle = R.string.blockCommentTitle;
    public static final int blockCommentMessage = R.string.blockCommentMessage;
    public static final int blockCommentConfirm = R.string.blockCommentConfirm;
    public static final int blockCommentFailed = R.string.blockCommentFailed;
    public static final int cancel = R.string.cancel;
    public static final int comment_posting_failed = R.string.comment_posting_failed;
    public static final int storage_permission_required = R.string.storage_permission_required;
    public static final int errorOccurred = R.string.errorOccurred;
    public static final int titleEditGeoObject = R.string.titleEditGeoObject;
    public static final int titleNewGeoObject = R.string.titleNewGeoObject;
    public static final int systemMaintenance = R.string.systemMaintenance;
    public static final int uneditableGeoObject = R.string.uneditableGeoObject;
    public static final int noGeoObjectName = R.string.noGeoObjectName;
    public static final int adjustTokenSpotEdited = R.string.adjustTokenSpotEdited;
    public static final int adjustTokenSpotPosted = R.string.adjustTokenSpotPosted;
    public static final int editSucceeded = R.string.editSucceeded;
    public static final int postSucceeded = R.string.postSucceeded;
    public static final int admobInterstitialUnitId = R.string.admobInterstitialUnitId;
    public static final int progressPosting = R.string.progressPosting;
    public static final int canceled = R.string.canceled;
    public static final int uploadFailed = R.string.uploadFailed;
    public static final int postFailed = R.string.postFailed;
    public static final int permission_required = R.string.permission_required;
    public static final int picture_error = R.string.picture_error;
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

    // Ad placements (AdBannerBase subclasses)
    public static final int t = R.string.t;
    /**
     * t, l and c2 mirror R.string fields with the same short names; keep them in step with the
     * XML, since the names alone do not tell which entry they are.
     */
    public static final int l = R.string.l;
    public static final int c2 = R.string.c2;
    public static final int adMobRectUnitIdOne = R.string.adMobRectUnitIdOne;
    public static final int adMobRectUnitIdTwo = R.string.adMobRectUnitIdTwo;
    /**
     * titleEditLatLng sits under the ad heading only by position; where a field is declared here
     * has no effect on its value.
     */
    public static final int titleEditLatLng = R.string.titleEditLatLng;
    // dialogs and push messages (accounts area)
    public static final int yes = R.string.yes;
    public static final int no = R.string.no;
    /**
     * Like yes and no, this is read only by its id; this class has no fallback if the resource is
     * removed, since the assignment simply stops compiling.
     */
    public static final int defaultDialogTitle = R.string.defaultDialogTitle;
}
