package com.lanrelia.geoobjectmap;

/**
 * Names the app's array resources under the names the screens use; each points at its generated R
 * field.
 */
public final class ArrayIds {
    private ArrayIds() {
    }
}
