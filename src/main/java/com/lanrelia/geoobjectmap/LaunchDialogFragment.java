/*
 * Builds an alert dialog with a title, a scrollable message whose web links are clickable, and an
 * OK button. When a linked coordinate id is present, a neutral jump button is added that reports
 * that id to the listener. The listener is a plain field: newInstance sets it, onAttach replaces
 * it with the host activity when that activity implements the interface, and onDetach clears it.
 * Clicks after detaching are therefore ignored.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Launch dialog.
 * ランチダイアログ。
 */
public class LaunchDialogFragment extends DialogFragment {

    public static LaunchDialogFragment newInstance (String title, String message, String linkedCoordinateId, LaunchDialogFragmentListener listener) {
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putString("KEY_MESSAGE", message);
        args.putSerializable("KEY_LINKED_COORDINATE_ID", linkedCoordinateId);
        LaunchDialogFragment fragment = new LaunchDialogFragment();
        fragment.setArguments(args);
        // The listener lives only in this field, not in the arguments, so a fragment recreated by
        // the system gets one back only through onAttach.
        fragment.listener = listener;
        return fragment;
    }


    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        Activity a = getActivity();
        if (a != null && a instanceof LaunchDialogFragmentListener) {
            listener = (LaunchDialogFragmentListener)a;
        }
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        String title = getArguments().getString("KEY_TITLE");
        String message = getArguments().getString("KEY_MESSAGE");
        final String linkedCoordinateId = getArguments().getString("KEY_LINKED_COORDINATE_ID");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);

        // message view
        TextView messageView = new TextView(getActivity());
        // enable link
        messageView.setAutoLinkMask(Linkify.WEB_URLS);
        // set text
        messageView.setText(message);
        // set text size
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // add message view to scroll view
        ScrollView scrollView = new ScrollView(getActivity());
        // Converts 12 dp to pixels; at density 2.0 this is 24 px on each side.
        int pad = (int)(12.f * getResources().getDisplayMetrics().density);
        scrollView.setPadding(pad, pad, pad, pad);
        scrollView.addView(messageView);

        // set view to alert dialog
        builder.setView(scrollView);

        // positive button
        builder.setPositiveButton(StringRes.ok, null);

        // jump button
        if (!TextUtils.isEmpty(linkedCoordinateId)) {
            // The button appears only for a non-empty id, so the listener never receives a null or
            // empty coordinate id.
            builder.setNeutralButton(getString(StringRes.jump), new DialogInterface.OnClickListener() {
                public void onClick (DialogInterface dialog, int which) {
                    // The listener may be null once the fragment has detached, or when neither
                    // newInstance nor the host activity supplied one.
                    if (listener != null) {
                        listener.onJumpRequestedByLaunchDialog(LaunchDialogFragment.this, linkedCoordinateId);
                    }
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onDetach () {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof LaunchDialogFragmentListener) {
            listener = (LaunchDialogFragmentListener)activity;
        }
    }


    public interface LaunchDialogFragmentListener {
        void onJumpRequestedByLaunchDialog (LaunchDialogFragment launchDialogFragment, String coordinateId);
    }

    LaunchDialogFragmentListener listener;
}
