package com.socdm.d.adgeneration.adapter.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the Mobile Ads SDK once, before the first AdMob request of the adapters.
 */
final class GADAdMobInitializer {

    private static boolean initialized;

    private GADAdMobInitializer() {
    }

    static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        MobileAds.initialize(context.getApplicationContext(), null);
        initialized = true;
    }
}
