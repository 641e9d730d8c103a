// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdInterstitialEventListener: an interstitial's events.
package com.five_corp.ad;

public interface FiveAdInterstitialEventListener {
    void onClick(FiveAdInterstitial ad);

    void onFullScreenClose(FiveAdInterstitial ad);

    void onFullScreenOpen(FiveAdInterstitial ad);

    void onImpression(FiveAdInterstitial ad);

    void onPause(FiveAdInterstitial ad);

    void onPlay(FiveAdInterstitial ad);

    void onViewError(FiveAdInterstitial ad, FiveAdErrorCode errorCode);

    void onViewThrough(FiveAdInterstitial ad);
}
