/*
 * Abstract contract for asynchronous AppInfo delivery. Subclasses implement requestAppInfo and
 * answer through OnAppInfoProvidedListener with a TaskResult, using AppInfoException as the
 * failure cause.
 */
package jp.obnotia.sscore.device;

import androidx.annotation.NonNull;

import result.TaskResult;

/**
 * {@link AppInfo}提供のためのクラス
 */
public abstract class SSCoreAppInfoProvidable {

    public abstract void requestAppInfo(OnAppInfoProvidedListener listener);

    /**
     * {@link AppInfo}提供のコールバックを受け取るインターフェース
     */
    public interface OnAppInfoProvidedListener {

        /**
         * {@link AppInfo}提供が完了した際に実行されるコールバック
         */
        void onAppInfoProvided(@NonNull TaskResult result);

    }


    /**
     * Carries only a message; no cause is attached.
     */
    public static final class AppInfoException extends Exception {

        public AppInfoException(final String message) {
            super(message);
        }

    }
}
