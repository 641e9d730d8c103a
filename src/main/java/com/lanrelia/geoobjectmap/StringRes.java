package com.lanrelia.geoobjectmap;

/**
 * Names the app's string resources under the names the screens use; each points at its generated R
 * field.
 */
public final class StringRes {
    private StringRes() {
    }
    // dialogs and push messages (accounts area)
    public static final int yes = R.string.yes;
    public static final int no = R.string.no;
    public static final int defaultDialogTitle = R.string.defaultDialogTitle;
}
