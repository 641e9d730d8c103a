// Stand-in for the Unity Ads SCAR adapter common classes (com.unity3d.scar.adapter.common, part
// of the Unity Ads SDK, not served here; some of its names are obfuscated and kept as called).
// d_2: a() runs work on the main thread.
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public final class d_2 {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private d_2() {
    }

    public static void a(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
