// Stand-in for the Five ad SDK (com.five_corp.ad, not served here; its method names are
// obfuscated one-letter names, kept as the adapters call them).
// Shared load step of its ads: reports a load on the main thread, or INVALID_STATE when the SDK
// is not started and BAD_SLOT_ID for an empty slot id.
package com.five_corp.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class FiveAdLoading {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private FiveAdLoading() {
    }

    static void load(FiveAdInterface ad, FiveAdLoadListener listener, Runnable onLoaded, Runnable onError) {
        HANDLER.post(() -> {
            FiveAdErrorCode error = !FiveAd.b() ? FiveAdErrorCode.INVALID_STATE
                    : TextUtils.isEmpty(ad.getSlotId()) ? FiveAdErrorCode.BAD_SLOT_ID : null;
            if (error != null) {
                onError.run();
                if (listener != null)
                    listener.onFiveAdLoadError(ad, error);
            } else {
                onLoaded.run();
                if (listener != null)
                    listener.onFiveAdLoad(ad);
            }
        });
    }
}
