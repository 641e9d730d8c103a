/*
 * Shows a title and message with yes and no buttons, and reports the choice to a listener together
 * with the fragment and its tag. Title, message and an optional Serializable baggage are kept in
 * the fragment arguments, and the listener is taken from the host activity in onAttach.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

public class YesNoDialogFragment extends DialogFragment {

    public interface YesNoDialogListener {
        void onYesNoDialogYes(YesNoDialogFragment dialog, String tag);
        void onYesNoDialogNo(YesNoDialogFragment dialog, String tag);
    }

    /**
     * Set by the constructors but replaced in onAttach by the host activity, which must therefore
     * implement YesNoDialogListener, or attaching throws ClassCastException.
     */
    YesNoDialogListener listener;

    /**
     * Empty constructor for re-creation by the framework; used alone it sets no arguments, so
     * onCreateDialog cannot read a title or message.
     */
    public YesNoDialogFragment() {
    }

    public YesNoDialogFragment(String title, String message, YesNoDialogListener listener) {

        this.listener = listener;
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putString("KEY_MESSAGE", message);
        setArguments(args);
    }

    public YesNoDialogFragment(String title, String message, Serializable baggage, YesNoDialogListener listener) {

        this.listener = listener;
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putString("KEY_MESSAGE", message);
        args.putSerializable("KEY_BAGGAGE", baggage);
        setArguments(args);
    }

    /**
     * Returns null when there are no arguments or the dialog was built without baggage.
     */
    public Serializable getBaggage() {
        
        Bundle args = getArguments();
        if (args != null) {
            return args.getSerializable("KEY_BAGGAGE");
        }

        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        listener = (YesNoDialogListener)activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString("KEY_TITLE");
        String message = getArguments().getString("KEY_MESSAGE");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Passing the tag lets one listener tell apart several dialogs shown under
                // different tags.
                listener.onYesNoDialogYes(YesNoDialogFragment.this, getTag());
            }
        });

        builder.setNegativeButton(StringRes.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                listener.onYesNoDialogNo(YesNoDialogFragment.this, getTag());
            }
        });

        Dialog dialog = builder.create();

        return dialog;
    }
}
