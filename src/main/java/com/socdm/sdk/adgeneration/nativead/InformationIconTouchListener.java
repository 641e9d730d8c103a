/*
 * Handles presses on an ad information icon by either opening its link or first expanding the
 * icon, depending on whether the icon view reports itself expandable. For an expandable icon, a
 * press while the expanded view has zero width plays the show animation, swaps the collapsed view
 * for the expanded one, and schedules a collapse three seconds later on the main thread. A press
 * while the expanded view has nonzero width opens the link in a new task.
 */
package com.socdm.sdk.adgeneration.nativead;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.socdm.d.adgeneration.nativead.icon.ADGAnimation;

class InformationIconTouchListener implements View.OnTouchListener {

    final ADGAnimation showAnimation;
    final ADGAnimation hideAnimation;
    final String url;
    final ADGInformationIconView informationIconView;


    InformationIconTouchListener(final ADGInformationIconView view,
                                 final String url, final ADGAnimation showAnimation,
                                 final ADGAnimation hideAnimation) {
        this.informationIconView = view;
        this.url = url;
        this.showAnimation = showAnimation;
        this.hideAnimation = hideAnimation;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent motionEvent) {
        // Masking strips the pointer-index bits, so only a first-finger press (action value 0) is
        // acted on; moves, releases and extra-pointer presses fall through untouched.
        if((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            if(ADGInformationIconView.isExpandable(informationIconView)) {
                // Cancels any show or hide animation still running on the expanded view before its
                // width decides the branch.
                ADGInformationIconView.getExpandedView(informationIconView).clearAnimation();

                // Already expanded: open the link
                if(ADGInformationIconView.getExpandedView(informationIconView).getWidth() > 0) {
                    final Uri uri = Uri.parse(url);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // A new task is required when the context is not an Activity, otherwise
                    // startActivity throws.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        v.getContext().startActivity(intent);
                    } catch (final ActivityNotFoundException e) {
                        // With no app able to handle the URI, the error is only printed and the
                        // touch still counts as handled.
                        e.printStackTrace();
                    }
                } else {
                    // Expand, then collapse again after three seconds
                    ADGInformationIconView.getExpandedView(informationIconView).startAnimation(showAnimation);
                    ADGInformationIconView.setVisible(informationIconView, ADGInformationIconView.getExpandedView(informationIconView), true);
                    ADGInformationIconView.setVisible(informationIconView, ADGInformationIconView.getCollapsedView(informationIconView), false);

                    // The collapse runs 3000 ms later on the main looper, whatever presses happen
                    // in between.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        ADGInformationIconView.getExpandedView(informationIconView).startAnimation(hideAnimation);

                        // A zero-delay post defers showing the collapsed view to a later pass of
                        // the main loop, after the hide animation has started.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> ADGInformationIconView.setVisible(informationIconView, ADGInformationIconView.getCollapsedView(informationIconView), true), 0);
                    }, 3000);

                }
            } else {
                // A non-expandable icon opens the link on the very first press.
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    v.getContext().startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }

        // Returning true consumes every event, including ignored ones, so the view's own touch
        // handling never runs.
        return true;
    }
}
