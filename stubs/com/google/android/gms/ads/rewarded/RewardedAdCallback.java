// Stand-in for Google Mobile Ads' legacy rewarded.RewardedAdCallback (the GMA 19 API the SCAR
// adapter's holder keeps, not served here): the events of a shown rewarded ad, none overridden.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
}
