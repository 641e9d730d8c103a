// Stand-in for android-maps-utils' com.google.maps.android.ui.RotationLayout (not served here): the
// FrameLayout that holds a bubble icon's text (bubble/BubbleIconGenerator, layout text_bubble).
// Nothing here turns it, so it lays out and draws as a plain FrameLayout.
package com.google.maps.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotationLayout extends FrameLayout {
    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
