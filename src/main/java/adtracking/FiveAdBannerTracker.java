/*
 * Logs the events of a banner ad at debug level. Each public method passes its own event name to
 * track, which writes one line under a single tag.
 */
package adtracking;

import android.util.Log;

import com.five_corp.ad.FiveAdCustomLayout;

/**
 * Tracks the events of a banner shown through a Five custom-event adapter: each is logged with the
 * adapter and the ad's slot id.
 */
public final class FiveAdBannerTracker {

    private static final String TAG = "FiveAdBannerTracker";

    /**
     * No instances are made; every method is static.
     */
    private FiveAdBannerTracker() {
    }

    /**
     * Writes lines such as "onClick: MyAdapter, slotId=42". A null adapter or ad throws
     * NullPointerException here, at getClass or getSlotId.
     */
    private static void track(String event, Object adapter, FiveAdCustomLayout ad) {
        Log.d(TAG, event + ": " + adapter.getClass().getSimpleName() + ", slotId=" + ad.getSlotId());
    }

    public static void onClick(Object adapter, FiveAdCustomLayout ad) {
        track("onClick", adapter, ad);
    }

    public static void onImpression(Object adapter, FiveAdCustomLayout ad) {
        track("onImpression", adapter, ad);
    }

    public static void onPause(Object adapter, FiveAdCustomLayout ad) {
        track("onPause", adapter, ad);
    }

    public static void onPlay(Object adapter, FiveAdCustomLayout ad) {
        track("onPlay", adapter, ad);
    }

    public static void onRemove(Object adapter, FiveAdCustomLayout ad) {
        track("onRemove", adapter, ad);
    }

    public static void onViewThrough(Object adapter, FiveAdCustomLayout ad) {
        track("onViewThrough", adapter, ad);
    }
}
