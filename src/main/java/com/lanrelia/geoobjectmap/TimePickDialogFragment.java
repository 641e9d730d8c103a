package com.lanrelia.geoobjectmap;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** A Time Picker Dialog to ask user to pick a hour and minute of a day.
 */
public class TimePickDialogFragment extends DialogFragment {

	
	/**
	 * Interface definition for a callback to be invoked when a time is set.
	 */
	public interface TimePickListener {
		/** Called when time is set.
		 * @param tag Tag for this TimePickDialogFragment.
		 * @param view Associated this event.
		 * @param hourOfDay The hour that was set.
		 * @param minute The minute that was set.
		 */
		void onTimeSet(String tag, TimePicker view, int hourOfDay, int minute);
	}


	/**
	 * The same keys are written by newInstance and read by onCreateDialog, so they must stay in
	 * step.
	 */
	private static String ARG_TITLE = "title";
	private static String ARG_HOUR = "hour";
	private static String ARG_MINUTE = "minute";

	
	
	/** Creates a new instance of Time Pick Dialog by hour and minute.
	 * @param listener Not stored; the listener is looked up from the parent fragment or activity.
	 * @param title The title of the Time Pick Dialog.
	 * @param defaultHour The default hour of the Time Pick Dialog.
	 * @param defaultMinute The default minute of the Time Pick Dialog.
	 * @return A new instance of Time Pick Dialog.
	 */
	public static TimePickDialogFragment newInstance(TimePickListener listener, String title, int defaultHour, int defaultMinute) {
		TimePickDialogFragment instance = new TimePickDialogFragment();
		
		Bundle arguments = new Bundle();
		arguments.putString(ARG_TITLE, title);
		arguments.putInt(ARG_HOUR, defaultHour);
		arguments.putInt(ARG_MINUTE, defaultMinute);
		instance.setArguments(arguments);
		
		return instance;
	}
	
	
	/** Finds a appropriate listener to invoke when time is set.
	 * @return A appropriate listener to invoke when time is set, or null if such a listener does not exist.
	 */
	private TimePickListener getListener() {
		// A parent fragment is used only if it implements TimePickListener. Otherwise the activity
		// is tried, and null is returned if neither does.
		TimePickListener listener = null;
		
		try {
			Fragment parentFragment = getParentFragment();
			if (parentFragment != null && parentFragment instanceof TimePickListener) {
				listener = (TimePickListener)parentFragment;
			} else {
				FragmentActivity activity = getActivity();
				if (activity != null && activity instanceof TimePickListener) {
					listener = (TimePickListener)activity;
				}
			}
		} catch (Exception e) {
			// It is safe to just return null when exception occurs.
			listener = null;
		}
		
		return listener;
	}
	
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		String title = arguments.getString(ARG_TITLE);
		// getInt yields 0 for a missing key, but newInstance always sets both values.
		int hour = arguments.getInt(ARG_HOUR);
		int minute = arguments.getInt(ARG_MINUTE);
		
		// The final true argument selects the 24-hour view.
		Dialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				try {
					// With no listener, getListener returns null and the NullPointerException is
					// caught, so the picked time is dropped silently.
					getListener().onTimeSet(getTag(), view, hourOfDay, minute);
				} catch (NullPointerException e) {
					
				}
			}
		}, hour, minute, true);
		
		// Without a title, the TimePickerDialog keeps its default title.
		if (title != null) {
			timePickerDialog.setTitle(title);
		}
		return timePickerDialog;
	}
}
