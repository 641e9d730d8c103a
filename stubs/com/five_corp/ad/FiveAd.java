// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAd: initialize starts the SDK for an app id; b() tells whether it is started.
package com.five_corp.ad;

import android.content.Context;
import android.text.TextUtils;

public final class FiveAd {
    private static FiveAdConfig config;

    private FiveAd() {
    }

    public static synchronized void initialize(Context context, FiveAdConfig config) {
        if (FiveAd.config == null && config != null && !TextUtils.isEmpty(config.appId))
            FiveAd.config = config;
    }

    /** Whether the SDK is initialised. */
    public static synchronized boolean b() {
        return config != null;
    }
}
