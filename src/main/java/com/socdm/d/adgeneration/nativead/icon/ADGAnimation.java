package com.socdm.d.adgeneration.nativead.icon;

import android.view.animation.AlphaAnimation;

/**
 * The fade of the native ad's information icon: in to show the expanded label, out to hide it.
 */
public class ADGAnimation extends AlphaAnimation {

    public ADGAnimation(float fromAlpha, float toAlpha, long durationMillis) {
        super(fromAlpha, toAlpha);
        setDuration(durationMillis);
        setFillAfter(true);
    }
}
