// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdErrorCode.
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NETWORK_ERROR,
    NO_CACHED_AD,
    NO_FILL,
    BAD_APP_ID,
    INVALID_STATE,
    BAD_SLOT_ID
}
