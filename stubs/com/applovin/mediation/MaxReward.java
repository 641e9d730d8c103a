// Stand-in for the AppLovin MAX SDK (not served here): MaxReward.
package com.applovin.mediation;

public interface MaxReward {
}
