// Stand-in for Ad Generation's ADGListener (not served here): the events of an Ad Generation ad.
package com.socdm.adgeneration;

public abstract class ADGListener {
    public abstract void onReceiveAd();

    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
    }

    public void onClickAd() {
    }
}
