// Stand-in for Ad Generation's ADGInterstitial (not served here). No ad service is reached:
// preload() reports a received ad on the main thread (NO_AD without a location id); show() shows
// a loaded ad, which is closed at once (onCloseInterstitial).
package com.socdm.d.adgeneration.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.socdm.adgeneration.ADGConsts;

public class ADGInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String locationId;
    private ADGInterstitialListener adListener;
    private boolean loaded;

    public ADGInterstitial(Context context) {
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdListener(ADGInterstitialListener adListener) {
        this.adListener = adListener;
    }

    public void preload() {
        handler.post(() -> {
            ADGInterstitialListener listener = adListener;
            if (TextUtils.isEmpty(locationId)) {
                if (listener != null)
                    listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
                return;
            }
            loaded = true;
            if (listener != null)
                listener.onReceiveAd();
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        handler.post(() -> {
            ADGInterstitialListener listener = adListener;
            if (listener != null)
                listener.onCloseInterstitial();
        });
    }
}
