// Stand-in for the AppLovin MAX SDK (com.applovin, not served here): AppLovinSdkConfiguration, what
// a started SDK reports.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
