// Stand-in for Google Mobile Ads' rewarded.RewardItem (not served here): the reward a rewarded
// ad grants; adapters pass the default one.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    RewardItem DEFAULT_REWARD = new RewardItem() {
    };
}
