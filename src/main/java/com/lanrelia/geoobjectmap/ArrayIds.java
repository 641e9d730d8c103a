package com.lanrelia.geoobjectmap;

/**
 * Names the app's array resources under the names the screens use; each points at its generated R
 * field.
 */
public final class ArrayIds {
    private ArrayIds() {
    }
    public static final int durationNames = R.array.durationNames;
    public static final int durationNamesPreset1 = R.array.durationNamesPreset1;
    public static final int durationNamesPreset2 = R.array.durationNamesPreset2;
    public static final int durationMinutes = R.array.durationMinutes;
    public static final int durationMinutesPreset1 = R.array.durationMinutesPreset1;
    public static final int durationMinutesPreset2 = R.array.durationMinutesPreset2;
}
