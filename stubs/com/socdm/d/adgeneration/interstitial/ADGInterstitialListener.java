// Stand-in for Ad Generation's ADGInterstitialListener (not served here): the events of an
// interstitial, with its closing.
package com.socdm.d.adgeneration.interstitial;

import com.socdm.adgeneration.ADGListener;

public abstract class ADGInterstitialListener extends ADGListener {
    public void onCloseInterstitial() {
    }
}
