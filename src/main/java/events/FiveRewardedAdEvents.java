/*
 * Logs each rewarded-video callback of a Five adapter at debug level. Every public method passes
 * its event name to one private helper that writes the line.
 */
package events;

import android.util.Log;

import com.five_corp.ad.FiveAdVideoReward;

/**
 * Tracks the events of a rewarded video shown through a Five custom-event adapter: each is logged with the
 * adapter and the ad's slot id.
 */
public final class FiveRewardedAdEvents {

    /**
     * A tag of its own keeps these lines apart from FiveNativeAdEvents, which logs under a
     * different tag.
     */
    private static final String TAG = "FiveRewardedAdEvents";

    private FiveRewardedAdEvents() {
    }

    private static void track(String event, Object adapter, FiveAdVideoReward ad) {
        // The line holds the event name, the adapter's simple class name and the slot id. The
        // adapter is typed as Object, so any adapter class is accepted. A null adapter or ad
        // throws NullPointerException before anything is logged.
        Log.d(TAG, event + ": " + adapter.getClass().getSimpleName() + ", slotId=" + ad.getSlotId());
    }

    public static void onClick(Object adapter, FiveAdVideoReward ad) {
        track("onClick", adapter, ad);
    }

    public static void onFullScreenClose(Object adapter, FiveAdVideoReward ad) {
        track("onFullScreenClose", adapter, ad);
    }

    public static void onFullScreenOpen(Object adapter, FiveAdVideoReward ad) {
        track("onFullScreenOpen", adapter, ad);
    }

    public static void onImpression(Object adapter, FiveAdVideoReward ad) {
        track("onImpression", adapter, ad);
    }

    public static void onPause(Object adapter, FiveAdVideoReward ad) {
        track("onPause", adapter, ad);
    }

    public static void onPlay(Object adapter, FiveAdVideoReward ad) {
        track("onPlay", adapter, ad);
    }

    public static void onViewThrough(Object adapter, FiveAdVideoReward ad) {
        track("onViewThrough", adapter, ad);
    }
}
