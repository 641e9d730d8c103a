// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdCustomLayoutEventListener: a banner's events.
package com.five_corp.ad;

public interface FiveAdCustomLayoutEventListener {
    void onClick(FiveAdCustomLayout ad);

    void onImpression(FiveAdCustomLayout ad);

    void onPause(FiveAdCustomLayout ad);

    void onPlay(FiveAdCustomLayout ad);

    void onRemove(FiveAdCustomLayout ad);

    void onViewError(FiveAdCustomLayout ad, FiveAdErrorCode errorCode);

    void onViewThrough(FiveAdCustomLayout ad);
}
