package com.lanrelia.geoobjectmap;

/**
 * Names the app's view id resources under the names the screens use; each points at its generated R
 * field.
 */
public final class ViewIds {
    private ViewIds() {
    }
    // web page screen (accounts area)
    public static final int progressImage = R.id.progressImage;
    public static final int webView = R.id.webView;
}
