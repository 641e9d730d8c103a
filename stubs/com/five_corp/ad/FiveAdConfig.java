// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// FiveAdConfig: the app id the SDK starts with.
package com.five_corp.ad;

public class FiveAdConfig {
    public final String appId;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
