// Stand-in for Ad Generation's ADGInterstitial (not served here). No ad service is reached:
// preload() reports a received ad on the main thread (NO_AD without a location id); show() shows
// a loaded ad, which is closed at once (onCloseInterstitial). The location ids shown are kept
// for tests (shownLocationIds).
package com.socdm.d.adgeneration.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.socdm.adgeneration.ADGConsts;

import java.util.ArrayList;
import java.util.List;

public class ADGInterstitial {
    private static final List<String> shownLocationIds = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String locationId;
    private ADGInterstitialListener adListener;
    private boolean loaded;

    public ADGInterstitial(Context context) {
        this.context = context;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdListener(ADGInterstitialListener adListener) {
        this.adListener = adListener;
    }

    public boolean isReady() {
        return loaded;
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

    /** The location ids of the interstitials shown so far, for tests to look at. */
    public static List<String> shownLocationIds() {
        synchronized (shownLocationIds) {
            return new ArrayList<>(shownLocationIds);
        }
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        synchronized (shownLocationIds) {
            shownLocationIds.add(locationId);
        }
        handler.post(() -> {
            ADGInterstitialListener listener = adListener;
            if (listener != null)
                listener.onCloseInterstitial();
        });
    }
}
