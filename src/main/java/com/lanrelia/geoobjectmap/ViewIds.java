package com.lanrelia.geoobjectmap;

/**
 * Names the app's view id resources under the names the screens use; each points at its generated R
 * field.
 */
public final class ViewIds {
    private ViewIds() {
    }
}
