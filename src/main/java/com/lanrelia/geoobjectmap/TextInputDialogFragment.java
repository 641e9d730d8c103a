package com.lanrelia.geoobjectmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

/** A DialogFragment that ask user to input some text into an AlertDialog with some text and both positive and negative buttons.
 */
public class TextInputDialogFragment extends DialogFragment {
	
	
	/** Interface of the listener to user response.
	 */
	public interface TextInputDialogFragmentListener {
		/** Called when user presses the positive button.
		 * @param textInputDialogId The tag set for this instance of TextInputDialogFragment.
		 * @param inputText Input - User input text.
		 * @param baggage Extra information passed in from Caller of this text input, do operation on it if the baggage is not null.
		 */
		void onTextInput(String textInputDialogId, String inputText, Serializable baggage);
		
		
		/** Called when user cancel only.
		 * @param textInputDialogId The tag set for this instance of TextInputDialogFragment.
		 */
		void onTextInputCanceled(String textInputDialogId);
	}
	
	
	/** Constructor.
	 */
	public TextInputDialogFragment() {
		super();
	}


	/** Create an instance of TextInputDialogFragment.
	 * @param message The instruction to the user regarding the text to input.
	 * @return An instance of TextInputDialogFragment.
	 */
	public static TextInputDialogFragment newInstance(String message) {
		TextInputDialogFragment inputDialogFragment = new TextInputDialogFragment();

		Bundle arguments = new Bundle();
		arguments.putString("message", message);
		inputDialogFragment.setArguments(arguments);

		return inputDialogFragment;
	}


	/** Create an instance of TextInputDialogFragment.
	 * @param message The instruction to the user regarding the text to input.
	 * @param inputType Customized input type setting: Ie. InputType.TYPE_CLASS_NUMBER
	 * @param baggage Extra information to pass to caller of the text input.
	 * @return An instance of TextInputDialogFragment.
	 */
	public static TextInputDialogFragment newInstanceWithOptions(String message, Integer inputType, Serializable baggage) {
		TextInputDialogFragment inputDialogFragment = new TextInputDialogFragment();

		Bundle arguments = new Bundle();
		arguments.putString("message", message);
		// Omitted when null, so onCreateDialog keeps the EditText's default input type.
		if (inputType != null) {
			arguments.putInt("input_type", inputType);
		}

		// Omitted when null; getBaggage then returns null.
		if (baggage != null) {
			arguments.putSerializable("baggage", baggage);
		}
		inputDialogFragment.setArguments(arguments);

		return inputDialogFragment;
	}


	/** Gets the original extra information to pass to caller of the text input.
	 * @return The original extra information to pass to caller of the text input.
	 */
	public Serializable getBaggage() {
		return getArguments() != null ? getArguments().getSerializable("baggage") : null;
	}


	/** Gets the listener for text input response listener, null will be returned if failed.
	 * @return The listener for text input response listener, null will be returned if failed.
	 */
	protected TextInputDialogFragmentListener getListener() {
		// The parent fragment comes first. A missing parent or a failed cast falls back to the
		// activity, and a failed cast there returns null.
		try {
			Fragment parent = getParentFragment();
			if (parent == null) {
				throw new Exception();
			}
			return (TextInputDialogFragmentListener) parent;
		} catch (Exception e) {
			try {
				return (TextInputDialogFragmentListener)getActivity();
			} catch (Exception ee) {
				return null;
			}
		}
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		TextInputDialogFragmentListener listener = getListener();
		if (listener != null) {
			listener.onTextInputCanceled(getTag());
		}
	}
	
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText editText = new EditText(getActivity());
		editText.setSingleLine(true);
		// getArguments() is assumed non-null, which holds for instances built by the factories
		// above.
		if (getArguments().containsKey("input_type")) {
			editText.setInputType(getArguments().getInt("input_type"));
		}

		FrameLayout container = new FrameLayout(getActivity());
		// The EditText fills the container, with a 20 dp margin on every side.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		int margin = DensityUtils.dpToPx(getActivity(), 20.0f);
		params.setMargins(margin, margin, margin, margin);
		container.addView(editText, params);


		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(null);
		builder.setMessage(getArguments().getString("message"));

		builder.setView(container);

		builder.setPositiveButton(ResourceIds.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				TextInputDialogFragmentListener listener = getListener();
				if (listener != null) {
					// The text is passed as typed, possibly empty, with no trimming or validation
					// here.
					listener.onTextInput(getTag(), editText.getText().toString(), getBaggage());
				}
			}
		});

		builder.setNegativeButton(ResourceIds.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		return builder.create();
	}
}
