package com.lanrelia.geoobjectmap;

/**
 * Names the app's drawable resources under the names the screens use; each points at its generated R
 * field.
 */
public final class DrawableIds {
    private DrawableIds() {
    }
    public static final int noImage = R.drawable.noImage;
}
