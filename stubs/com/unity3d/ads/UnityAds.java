// Stand-in for the Unity Ads SDK (com.unity3d.ads, not served here). No ad service is reached:
// initialize starts it for a game id; load reports a loaded placement on the main thread (an
// error before initialisation or for an empty placement); show plays a loaded placement to its
// end (start, then complete).
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static String gameId;

    private UnityAds() {
    }

    /**
     * Fixed here; Unity Ads returns the version of the SDK in use.
     */
    public static String getVersion() {
        return "4.0.0";
    }

    public static synchronized boolean isInitialized() {
        return gameId != null;
    }

    public static void initialize(Context context, String gameId) {
        initialize(context, gameId, false, null);
    }

    /**
     * testMode is ignored here; Unity Ads uses it to serve test ads instead of live ones.
     */
    public static void initialize(Context context, String gameId, boolean testMode,
            IUnityAdsInitializationListener listener) {
        synchronized (UnityAds.class) {
            if (!TextUtils.isEmpty(gameId))
                UnityAds.gameId = gameId;
        }
        HANDLER.post(() -> {
            if (listener == null)
                return;
            if (isInitialized())
                listener.onInitializationComplete();
            else
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "No game id.");
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        HANDLER.post(() -> {
            if (!isInitialized()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Not initialized.");
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "No placement id.");
            } else {
                synchronized (UnityAds.class) {
                    loaded.add(placementId);
                }
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        show(activity, placementId, new UnityAdsShowOptions(), listener);
    }

    /**
     * Activity and options are ignored and nothing is displayed; Unity Ads presents the ad in the
     * given activity.
     */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
            IUnityAdsShowListener listener) {
        final boolean ready;
        synchronized (UnityAds.class) {
            ready = loaded.remove(placementId);
        }
        HANDLER.post(() -> {
            if (listener == null)
                return;
            if (!ready) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement not loaded.");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
