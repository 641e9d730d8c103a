package events;

import android.util.Log;

import com.five_corp.ad.FiveAdNative;

/**
 * Tracks the events of a native ad shown through a Five custom-event adapter: each is logged with the
 * adapter and the ad's slot id.
 */
public final class FiveNativeAdEvents {

    private static final String TAG = "FiveNativeAdEvents";

    private FiveNativeAdEvents() {
    }

    private static void track(String event, Object adapter, FiveAdNative ad) {
        Log.d(TAG, event + ": " + adapter.getClass().getSimpleName() + ", slotId=" + ad.getSlotId());
    }

    public static void onClick(Object adapter, FiveAdNative ad) {
        track("onClick", adapter, ad);
    }

    public static void onImpression(Object adapter, FiveAdNative ad) {
        track("onImpression", adapter, ad);
    }

    public static void onPause(Object adapter, FiveAdNative ad) {
        track("onPause", adapter, ad);
    }

    public static void onPlay(Object adapter, FiveAdNative ad) {
        track("onPlay", adapter, ad);
    }

    public static void onRemove(Object adapter, FiveAdNative ad) {
        track("onRemove", adapter, ad);
    }

    public static void onViewThrough(Object adapter, FiveAdNative ad) {
        track("onViewThrough", adapter, ad);
    }
}
