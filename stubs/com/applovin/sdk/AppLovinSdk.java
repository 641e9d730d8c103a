// Stand-in for the AppLovin MAX SDK (com.applovin, not served here): AppLovinSdk; initializeSdk
// starts it and reports its configuration on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * initializeSdk sets the started flag before posting the configuration, so isInitialized is
 * already true when the listener runs.
 */
public final class AppLovinSdk {
    public static final String VERSION = "11.0.0";
    public static final int VERSION_CODE = 11000000;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private static boolean initialized;
    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null)
            instance = new AppLovinSdk();
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context);
        synchronized (AppLovinSdk.class) {
            initialized = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
