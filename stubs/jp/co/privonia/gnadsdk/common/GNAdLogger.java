// Stand-in for the GNS ad SDK (not served here): GNAdLogger, the adaptees' log.
package jp.co.privonia.gnadsdk.common;

import android.util.Log;

public class GNAdLogger {
    public void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void debug_e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
