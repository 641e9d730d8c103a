// Stand-in for the Vungle SDK (not served here): AdConfig, the options of one ad.
package com.vungle.ads;

public class AdConfig {
    public AdConfig() {
    }
}
