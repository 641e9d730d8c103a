// Stand-in for Google Mobile Ads' InitializationStatus (not served here): what the stand-in
// MobileAds hands its completion listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
