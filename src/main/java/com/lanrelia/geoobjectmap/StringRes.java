package com.lanrelia.geoobjectmap;

/**
 * Names the app's string resources under the names the screens use; each points at its generated R
 * field.
 */
public final class StringRes {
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
    public static final int ok = android.R.string.ok;
    public static final int jump = R.string.map_jump;
    public static final int close = R.string.map_close;
    public static final int description_default = R.string.map_description_default;
    public static final int operationInterrupted = R.string.map_operation_interrupted;
    public static final int uploadError = R.string.map_upload_error;
    public static final int geoObjectNotFound = R.string.map_geo_object_not_found;
    public static final int generalError = R.string.map_general_error;
    public static final int tooManyGeoObjects = R.string.map_too_many_geo_objects;
    public static final int loading = R.string.map_loading;
    public static final int z = R.string.z;
    public static final int s1 = R.string.s1;
    public static final int blockCommentTitle = R.string.blockCommentTitle;
    public static final int blockCommentMessage = R.string.blockCommentMessage;
    public static final int blockCommentConfirm = R.string.blockCommentConfirm;
    public static final int blockCommentFailed = R.string.blockCommentFailed;
    public static final int cancel = R.string.cancel;
    public static final int comment_posting_failed = R.string.comment_posting_failed;
    public static final int storage_permission_required = R.string.storage_permission_required;
}
