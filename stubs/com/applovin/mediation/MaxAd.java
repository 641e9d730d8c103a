// Stand-in for the AppLovin MAX SDK (not served here): MaxAd, a loaded ad of an ad unit.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
