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
}
