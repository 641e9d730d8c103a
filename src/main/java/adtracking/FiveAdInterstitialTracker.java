/*
 * Logs the events of an interstitial ad, including full-screen open and close, at debug level.
 * Each public method passes its own event name to track, which writes one line under a single tag.
 */
package adtracking;

import android.util.Log;

import com.five_corp.ad.FiveAdInterstitial;

/**
 * Tracks the events of an interstitial shown through a Five custom-event adapter: each is logged with the
 * adapter and the ad's slot id.
 */
public final class FiveAdInterstitialTracker {

    private static final String TAG = "FiveAdInterstitialTracker";

    /**
     * No instances are made; every method is static.
     */
    private FiveAdInterstitialTracker() {
    }

    /**
     * Writes the event name, the adapter's simple class name and the ad's slot id. A null adapter
     * or ad throws NullPointerException at getClass or getSlotId.
     */
    private static void track(String event, Object adapter, FiveAdInterstitial ad) {
        Log.d(TAG, event + ": " + adapter.getClass().getSimpleName() + ", slotId=" + ad.getSlotId());
    }

    public static void onClick(Object adapter, FiveAdInterstitial ad) {
        track("onClick", adapter, ad);
    }

    public static void onFullScreenClose(Object adapter, FiveAdInterstitial ad) {
        track("onFullScreenClose", adapter, ad);
    }

    public static void onFullScreenOpen(Object adapter, FiveAdInterstitial ad) {
        track("onFullScreenOpen", adapter, ad);
    }

    public static void onImpression(Object adapter, FiveAdInterstitial ad) {
        track("onImpression", adapter, ad);
    }

    public static void onPause(Object adapter, FiveAdInterstitial ad) {
        track("onPause", adapter, ad);
    }

    public static void onPlay(Object adapter, FiveAdInterstitial ad) {
        track("onPlay", adapter, ad);
    }

    public static void onViewThrough(Object adapter, FiveAdInterstitial ad) {
        track("onViewThrough", adapter, ad);
    }
}
