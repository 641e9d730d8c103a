// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served
// here. It sends nothing anywhere: it keeps the collection switch per application.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.WeakHashMap;

public final class FirebaseAnalytics {
    private static final WeakHashMap<Context, FirebaseAnalytics> INSTANCES = new WeakHashMap<>();

    /**
     * Collection starts off here, while the library collects by default unless the app's manifest
     * turns it off.
     */
    private boolean collectionEnabled;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FirebaseAnalytics analytics = INSTANCES.get(app);
        if (analytics == null) {
            analytics = new FirebaseAnalytics();
            INSTANCES.put(app, analytics);
        }
        return analytics;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }

    /** Sends nothing: there is no analytics service here. */
    public void logEvent(String name, Bundle params) {
    }

    public static final class Event {
        public static final String AD_IMPRESSION = "ad_impression";
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SHARE = "share";

        private Event() {
        }
    }

    public static final class Param {
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String ITEM_ID = "item_id";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";

        private Param() {
        }
    }
}
