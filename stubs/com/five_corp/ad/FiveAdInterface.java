// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdInterface: what every Five ad tells.
package com.five_corp.ad;

public interface FiveAdInterface {
    String getSlotId();

    FiveAdState getState();
}
