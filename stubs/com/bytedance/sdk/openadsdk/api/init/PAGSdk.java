// Stand-in for the Pangle SDK (not served here): PAGSdk; init starts it for an app id and reports
// the outcome on the main thread.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static String appId;

    private PAGSdk() {
    }

    public static synchronized boolean isInitSuccess() {
        return appId != null;
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        synchronized (PAGSdk.class) {
            if (config != null && !TextUtils.isEmpty(config.appId))
                appId = config.appId;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isInitSuccess())
                callback.success();
            else
                callback.fail(4000, "No app id.");
        });
    }
}
