package com.lanrelia.geoobjectmap;

/**
 * Names the app's string resources under the names the screens use; each points at its generated R
 * field.
 */
public final class StringRes {
    private StringRes() {
    }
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
