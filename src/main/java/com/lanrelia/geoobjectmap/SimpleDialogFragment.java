package com.lanrelia.geoobjectmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/** A DialogFragment that display a simple warning AlertDialog with only one "OK" (positive) button.
 */
public class SimpleDialogFragment extends DialogFragment {

	
	/** Interface of the listener to user response.
	 */
	public interface SimpleDialogFragmentInterface {
		/** Called when dismiss.
		 * @param tag The tag set for this instance of SimpleDialogFragment.
		 */
		void onDismissSimpleDialogFragment(String tag);
	}

	
	/** Constructor.
	 */
	public SimpleDialogFragment() {
		super();
	}


	/** Create an instance of SimpleDialogFragment.
	 * @param title Title of the warning dialog
	 * @param message Detailed message of the warning dialog
	 * @return An instance of SimpleDialogFragment.
	 */
	public static SimpleDialogFragment newInstance(String title, String message) {
		SimpleDialogFragment simpleDialogFragment = new SimpleDialogFragment();
		
		Bundle arguments = new Bundle();
		// No "button_text" is stored here, so onCreateDialog falls back to the OK label.
		arguments.putString("title", title);
		arguments.putString("message", message);
		simpleDialogFragment.setArguments(arguments);
		
		return simpleDialogFragment;
	}


	/** Create an instance of SimpleDialogFragment.
	 * @param title Title of the warning dialog
	 * @param message Detailed message of the warning dialog
	 * @param positiveButtonString The text displayed for the positive button, if null positive button will be displayed with a OK label.
	 * @return An instance of SimpleDialogFragment.
	 */
	public static SimpleDialogFragment newInstanceWithButton(String title, String message, String positiveButtonString) {
		SimpleDialogFragment simpleDialogFragment = new SimpleDialogFragment();
		
		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		arguments.putString("message", message);
		arguments.putString("button_text", positiveButtonString);
		simpleDialogFragment.setArguments(arguments);
		
		return simpleDialogFragment;
	}


	/** Gets the listener for dismiss events, null will be returned if failed.
	 * @return The listener for dismiss events, null will be returned if failed.
	 */
	protected SimpleDialogFragmentInterface getListener() {
		// The parent fragment is tried first. A missing parent, or one that does not implement the
		// interface, falls through to the activity, and a failed cast there returns null.
		try {
			Fragment parent = getParentFragment();
			if (parent == null) {
				throw new Exception();
			}
			return (SimpleDialogFragmentInterface)parent;
		} catch (Exception e) {
			try {
				return (SimpleDialogFragmentInterface)getActivity();	
			} catch (Exception ee) {
				return null;
			}
		}
	}


	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		String buttonString = getArguments().getString("button_text");
		
		// A null title or message is shown as an empty string.
		if (title == null) {
			title = "";
		}
		
		if (message == null) {
			message = "";
		}
		
		if (buttonString == null) {
			buttonString = getString(ResourceIds.ok);
		}
		
		builder.setTitle(title);
		builder.setMessage(message);
	
		// There is no click listener, so the button only dismisses; the listener hears about it
		// through onDismiss.
		builder.setPositiveButton(buttonString, null);

		return builder.create();
	}
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs for every dismissal, including the back key and outside taps. The tag tells the
		// listener which dialog closed.
		SimpleDialogFragmentInterface listener = getListener();
		if (listener != null) {
			listener.onDismissSimpleDialogFragment(getTag());
		}
	}
}
