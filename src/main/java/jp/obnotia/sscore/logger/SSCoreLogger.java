/*
 * Routes tagged debug, warning and error messages to a replaceable listener that by default writes
 * to Android Logcat. Each logging method checks the silenced flag and the level threshold. It then
 * has captureCaller walk the stack for the calling class, method, line and thread, and
 * formatMessage turns those into a prefix. Next, buildExtras adds level, tag, message, timestamp
 * and exception text, and the listener is called. A new logger starts at level OFF and drops
 * everything until level is lowered.
 */
package jp.obnotia.sscore.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("rawtypes")
public final class SSCoreLogger {

    /**
     * Declaration order is the severity order that isLoggable compares by ordinal: DEBUG 0, WARN
     * 1, ERROR 2, OFF 3.
     */
    public enum LogLevel {
        DEBUG,
        WARN,
        ERROR,
        OFF,
    }

    public static final SSCoreLogger releaseLogger = new SSCoreLogger("SSCore");

    /**
     * Silenced, so every call on it returns at once whatever its level.
     */
    public static final SSCoreLogger devLogger = new SSCoreLogger("SSCore-Dev", true);

    public final boolean silenced;

    public final String tag;

    public SSCoreLogger(@NonNull String tag) {
        this(tag, false);
    }

    public SSCoreLogger(@NonNull String tag, boolean silenced) {
        this.tag = tag;
        this.silenced = silenced;
    }

    public interface OnLogListener {
        void onLog(@NonNull LogLevel level, @NonNull String tag, @NonNull String message, @Nullable Throwable error, @NonNull Map extras);
    }

    /**
     * A message passes only when its level's ordinal is at least this one's; with WARN, warn and
     * error pass and debug is dropped, and with OFF nothing passes.
     */
    public LogLevel level = LogLevel.OFF;

    /**
     * OFF has no case because no logging method sends it; assign another listener to redirect
     * output, and it receives the formatted line and the extras map.
     */
    public OnLogListener listener = (level, tag, message, error, extras) -> {
        switch (level) {
            case DEBUG: { Log.d(tag, message, error); break; }
            case WARN : { Log.w(tag, message, error); break; }
            case ERROR: { Log.e(tag, message, error); break; }
        }
    };

    public static String formatMessage(Object obj, HashMap extras) {
        String format = "[%s#%s:%s][%s] %s";
        Object className = extras.get("className");
        Object methodName = extras.get("methodName");
        Object lineNumber = extras.get("lineNumber");
        Object threadName = extras.get("threadName");

        return String.format(
            Locale.getDefault(),
            format,
            className,
            methodName,
            lineNumber,
            threadName,
            obj == null ? "" : obj.toString()
        );
    }

    public static HashMap captureCaller() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Frame 4 is the code that called the public logging method.
        int lookup  = 4; {
            // Short stacks fall back to "unknown" values so formatMessage still finds every key.
            if (stackTrace.length <= lookup) {
                HashMap extras = new HashMap();
                extras.put("className" , "unknown");
                extras.put("methodName", "unknown");
                extras.put("lineNumber", "unknown");
                extras.put("threadName" , Thread.currentThread().getName());

                return extras;
            }
        }
        StackTraceElement e = stackTrace[lookup];
        String className = e.getClassName();
        String methodName = e.getMethodName();
        int lineNumber   = e.getLineNumber();

        // Keeps the simple name: "a.b.Foo" gives index 4 and "Foo"; a name without a dot gives
        // index 0 and stays whole.
        int nameIndex = className.lastIndexOf(".") + 1;
        className = className.substring(nameIndex);
        HashMap extras = new HashMap();
        extras.put("className" , className);
        extras.put("methodName", methodName);
        extras.put("lineNumber", lineNumber + "");
        extras.put("threadName" , Thread.currentThread().getName());

        return extras;
    }

    public final HashMap buildExtras(LogLevel level, Object message, Throwable exception, HashMap extras) {
        HashMap newExtras = new HashMap(extras);
        newExtras.put("level", level.name());
        newExtras.put("tag", tag);
        newExtras.put("message", message == null ? "" : message.toString());

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at zero, hence the +1; all fields come from the default time zone.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        int msec = cal.get(Calendar.MILLISECOND);
        newExtras.put("timestamp", String.format(Locale.getDefault(),
            "%04d-%02d-%02d %02d:%02d:%02d.%03d",
            year,
            month,
            day,
            hour,
            min,
            sec,
            msec
        ));
        newExtras.put("exception", exception == null ? "" : exception.toString());

        return newExtras;
    }

    // True when the target level is below the configured level, so the message is dropped.
    public final boolean isLoggable(LogLevel targetLevel) {
        return targetLevel.ordinal() < level.ordinal();
    }

    public void debug(Object message) {
        if (silenced) { return; }

        final LogLevel targetLevel = LogLevel.DEBUG;
        // The level check precedes captureCaller so dropped messages skip the stack walk;
        // captureCaller must be called directly from this method, since an extra wrapper call
        // would shift the frame it reads.
        if (isLoggable(targetLevel)) { return; }

        HashMap extras = captureCaller();
        listener.onLog(targetLevel, tag, formatMessage(message, extras), null, buildExtras(targetLevel, message, null, extras));
    }

    public void warn(Object message) {
        if (silenced) { return; }

        final LogLevel targetLevel = LogLevel.WARN;
        if (isLoggable(targetLevel)) { return; }

        HashMap extras = captureCaller();
        listener.onLog(targetLevel, tag, formatMessage(message, extras), null, buildExtras(targetLevel, message, null, extras));
    }

    public void warnWithThrowable(Object message, Throwable error) {
        if (silenced) { return; }

        final LogLevel targetLevel = LogLevel.WARN;
        if (isLoggable(targetLevel)) { return; }

        HashMap extras = captureCaller();
        listener.onLog(targetLevel, tag, formatMessage(message, extras), error, buildExtras(targetLevel, message, error, extras));
    }

    public void error(Object message) {
        if (silenced) { return; }

        final LogLevel targetLevel = LogLevel.ERROR;
        if (isLoggable(targetLevel)) { return; }

        HashMap extras = captureCaller();
        listener.onLog(targetLevel, tag, formatMessage(message, extras), null, buildExtras(targetLevel, message, null, extras));
    }

    public void errorWithThrowable(Object message, Throwable error) {
        if (silenced) { return; }

        final LogLevel targetLevel = LogLevel.ERROR;
        if (isLoggable(targetLevel)) { return; }

        HashMap extras = captureCaller();
        listener.onLog(targetLevel, tag, formatMessage(message, extras), error, buildExtras(targetLevel, message, error, extras));
    }
}
