package com.socdm.adgeneration;

/**
 * The configuration an ad is shown with; DEFAULT when the ad brings none.
 */
public final class AdConfig2 {

    public static final AdConfig2 DEFAULT = new AdConfig2();

    public AdConfig2() {
    }
}
