package com.lanrelia.geoobjectmap;

/**
 * Names the app's integer resources under the names the screens use; each points at its generated R
 * field.
 */
public final class IntegerRes {
    private IntegerRes() {
    }
    public static final int defaultDurationIndex = R.integer.defaultDurationIndex;
    public static final int defaultDurationIndexPreset1 = R.integer.defaultDurationIndexPreset1;
    public static final int defaultDurationIndexPreset2 = R.integer.defaultDurationIndexPreset2;
}
