package com.lanrelia.geoobjectmap;

/**
 * Names the app's drawable resources under the names the screens use; each points at its generated R
 * field.
 */
public final class DrawableIds {
    private DrawableIds() {
    }
    public static final int noImage = R.drawable.noImage;
    public static final int imageError = R.drawable.image_error;
    public static final int imageLoadFailed = R.drawable.image_load_failed;
    public static final int imageLoading = R.drawable.image_loading;
    public static final int p = R.drawable.p;
    public static final int q = R.drawable.q;
    public static final int r = R.drawable.r;
    public static final int s = R.drawable.s;
    public static final int t = R.drawable.t;
    // billing
    public static final int notificationIcon = R.drawable.notification_icon;
}
