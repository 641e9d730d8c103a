// Stand-in for Ad Generation's ADG banner view (the Ad Generation SDK is not served here). No ad
// service is reached: start() reports a received ad to the listener on the main thread (NO_AD
// when no location id is set); stop() and pause() end the rotation, so nothing is reported after.
package com.socdm.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class ADG extends FrameLayout {
    public enum AdFrameSize {
        SP(320, 50),
        RECT(300, 250);

        private final int width;
        private final int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String locationId;
    private AdFrameSize adFrameSize = AdFrameSize.SP;
    private ADGListener adListener;
    private boolean started;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
        this.adFrameSize = adFrameSize;
    }

    public void setAdListener(ADGListener adListener) {
        this.adListener = adListener;
    }

    public void start() {
        started = true;
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            ADGListener listener = adListener;
            if (!started || listener == null)
                return;
            if (TextUtils.isEmpty(locationId)) {
                started = false;
                listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
            } else {
                float density = getResources().getDisplayMetrics().density;
                setMinimumWidth(Math.round(adFrameSize.getWidth() * density));
                setMinimumHeight(Math.round(adFrameSize.getHeight() * density));
                listener.onReceiveAd();
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void pause() {
        stop();
    }
}
