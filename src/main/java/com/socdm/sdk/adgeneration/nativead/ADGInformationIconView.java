/*
 * Builds the info icon as a frame holding the collapsed view and, if one is given, a hidden
 * expanded view. Static helpers read those children and switch their visibility, so callers toggle
 * between them without reaching the fields.
 */
package com.socdm.sdk.adgeneration.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The native ad's information icon: a collapsed icon and, when expandable, an expanded label
 * shown on the first tap.
 */
public class ADGInformationIconView extends FrameLayout {

    private final View collapsedView;

    private final View expandedView;

    public ADGInformationIconView(Context context, View collapsedView, View expandedView) {
        super(context);
        this.collapsedView = collapsedView;
        this.expandedView = expandedView;
        // The collapsed view is added first, so the expanded view, added later, draws above it in
        // the frame.
        addView(collapsedView);
        if (expandedView != null) {
            addView(expandedView);
            // GONE makes the icon start collapsed, with the expanded view taking no space.
            expandedView.setVisibility(View.GONE);
        }
    }

    public static boolean isExpandable(ADGInformationIconView view) {
        return view.expandedView != null;
    }

    public static View getExpandedView(ADGInformationIconView view) {
        return view.expandedView;
    }

    public static View getCollapsedView(ADGInformationIconView view) {
        return view.collapsedView;
    }

    public static void setVisible(ADGInformationIconView view, View child, boolean visible) {
        // Only children of this view change. A null child, or one held by another parent, is
        // ignored.
        if (child != null && child.getParent() == view) {
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
