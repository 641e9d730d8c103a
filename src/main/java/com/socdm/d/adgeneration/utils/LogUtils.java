package com.socdm.d.adgeneration.utils;

import android.util.Log;

/**
 * The Ad Generation code's log lines, under one tag.
 */
public final class LogUtils {

    private static final String TAG = "ADG";

    private LogUtils() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
