/*
 * Spinner progress dialog wrapped in a DialogFragment, with an optional neutral button that
 * cancels it. Cancelling by the back key or the button reaches onCancel, which reports this
 * fragment's tag to an OnProgressCancelListener: the parent fragment, or the activity if that
 * fails.
 */
package com.lanrelia.geoobjectmap;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    public interface OnProgressCancelListener {
        public void onProgressCancel(String tag);
    }

    /**
     * Without a "cancel_button_text" argument, onCreateDialog adds no button.
     */
    public static ProgressDialogFragment newInstance(OnProgressCancelListener listener, String title) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("MESSAGE", title);
        dialog.setArguments(args);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Any non-null label produces the cancel button.
     */
    public static ProgressDialogFragment newInstanceWithButton(OnProgressCancelListener listener, String title, String buttonLabel) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("MESSAGE", title);
        args.putString("cancel_button_text", buttonLabel);
        dialog.setArguments(args);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * If the parent fragment is null or not a listener, the call throws and the activity is tried
     * next; if that also throws, no one is notified.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        OnProgressCancelListener listener;
        try {
            listener = (OnProgressCancelListener) getParentFragment();
            listener.onProgressCancel(getTag());
        } catch (Exception e) {
            try {
                listener = (OnProgressCancelListener) getActivity();
                listener.onProgressCancel(getTag());
            } catch (Exception e2) {
                // ignore
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString("MESSAGE");
        String cancelButtonText = getArguments().getString("cancel_button_text");

        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touches outside do not cancel, but the back key still does, because the dialog is
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);

        if (title != null) {
            dialog.setMessage(title);
        }
        if (cancelButtonText != null) {
            dialog.setButton(ProgressDialog.BUTTON_NEUTRAL, cancelButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel() goes through onCancel, so the button and the back key report in the
                    // same way.
                    dialog.cancel();
                }
            });
        }
        return dialog;
    }
}
