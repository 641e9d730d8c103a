/*
 * ScrollView that, after scrolling more than 5 dp within one gesture, asks its parent to stop
 * intercepting touches, so an enclosing container cannot take over the gesture. The lock flag and
 * the starting offset reset on each down and up event.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PreferredScrollView extends ScrollView {

    /**
     * 5 dp in pixels; for example, density 3.0 gives 15 px.
     */
    private float touchSlop;
    /**
     * -1 means no starting offset has been recorded yet for the current gesture.
     */
    private int lastScrollY = -1;
    private boolean isIntercepting = false;

    public PreferredScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        touchSlop = dm.density * 5;
    }

    public PreferredScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        touchSlop = dm.density * 5;
    }

    public PreferredScrollView(Context context) {
        super(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        touchSlop = dm.density * 5;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only DOWN and UP reset the state, handing control back to the parent at the start and
        // end of each gesture.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_DOWN) {
            isIntercepting = false;
            getParent().requestDisallowInterceptTouchEvent(false);
            lastScrollY = -1;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (!isIntercepting) {
            // The first scroll callback of a gesture records the start offset, and later callbacks
            // compare against it. Example: start 100 at density 2 gives a slop of 10, so reaching
            // 111 locks the parent out.
            if (lastScrollY == -1) {
                lastScrollY = t;
            } else if (Math.abs(lastScrollY - t) > touchSlop) {
                isIntercepting = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
