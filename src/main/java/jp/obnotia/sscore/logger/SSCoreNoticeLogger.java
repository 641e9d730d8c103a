/*
 * Sends notices, with an optional throwable, to one process-wide Logger installed by setLogger;
 * while none is set, notices are dropped. LogcatNoticeLogger frames each message between lines of
 * asterisks and writes it as a Logcat warning, with the throwable when one is given.
 */
package jp.obnotia.sscore.logger;

import android.util.Log;

import androidx.annotation.Nullable;

public abstract class SSCoreNoticeLogger {

    public static Logger logger = null;

    public static void logNotice(Object message)
    {
        logNoticeWithError(message, null);
    }

    public static void logNoticeWithError(Object message, Throwable error) {
        // Reads the field once so the null check and the call use the same logger even if
        // setLogger swaps it meanwhile.
        Logger current = logger;
        if (current != null) {
            current.notice(message, error);
        }
    }

    public static synchronized void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public interface Logger {
        void notice(@Nullable Object message, @Nullable Throwable error);
    }

    public final static class LogcatNoticeLogger implements Logger {
        public final String tag;

        public LogcatNoticeLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public void notice(Object message, Throwable error) {
            String messageString = message == null ? "" : message.toString();
            messageString = "**********************************\n" + messageString + "\n**********************************";

            if (error != null) Log.w(tag, messageString, error);
            else               Log.w(tag, messageString);
        }
    }
}
