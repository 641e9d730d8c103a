package com.lanrelia.geoobjectmap;

/**
 * Names the app's string resources under the names the screens use; each points at its generated R
 * field.
 */
public final class StringRes {
    private StringRes() {
    }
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
}
