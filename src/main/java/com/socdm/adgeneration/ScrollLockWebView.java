package com.socdm.adgeneration;

import android.content.Context;
import android.webkit.WebView;

class ScrollLockWebView extends WebView {

    ScrollLockWebView(Context context) {
        super(context);
    }

    // Keeps the content pinned at the origin whenever it scrolls away.
    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Skipping at (0, 0) keeps the reset scroll from calling scrollTo again.
        if (l != 0 || t != 0) {
            super.scrollTo(0, 0);
        }
    }
}
