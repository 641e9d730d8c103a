// Stand-in for the Vungle SDK (com.vungle.ads, not served here): VungleAds starts the SDK for an
// app id (reported on the main thread); Companion is the Kotlin companion the SDK exposes.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class VungleAds {
    public static final Companion Companion = new Companion();

    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static String appId;

    private VungleAds() {
    }

    public static boolean isInitialized() {
        return Companion.isInitialized();
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        Companion.init(context, appId, listener);
    }

    public static final class Companion {
        private Companion() {
        }

        public boolean isInitialized() {
            synchronized (VungleAds.class) {
                return appId != null;
            }
        }

        public void init(Context context, String appId, InitializationListener listener) {
            synchronized (VungleAds.class) {
                if (!TextUtils.isEmpty(appId))
                    VungleAds.appId = appId;
            }
            HANDLER.post(() -> {
                if (isInitialized())
                    listener.onSuccess();
                else
                    listener.onError(new VungleError(3, "No app id."));
            });
        }
    }
}
