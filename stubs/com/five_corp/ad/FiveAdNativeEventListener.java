// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdNativeEventListener: a native ad's events.
package com.five_corp.ad;

public interface FiveAdNativeEventListener {
    void onClick(FiveAdNative ad);

    void onImpression(FiveAdNative ad);

    void onPause(FiveAdNative ad);

    void onPlay(FiveAdNative ad);

    void onRemove(FiveAdNative ad);

    void onViewError(FiveAdNative ad, FiveAdErrorCode errorCode);

    void onViewThrough(FiveAdNative ad);
}
