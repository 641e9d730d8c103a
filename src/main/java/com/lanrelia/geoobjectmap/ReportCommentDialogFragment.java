/*
 * Confirmation dialog for reporting a comment. The comment id travels in the fragment arguments,
 * so it survives re-creation, and the confirm button hands it to a listener. The listener is
 * looked up at click time, preferring the parent fragment and falling back to the host activity.
 */
package com.lanrelia.geoobjectmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class ReportCommentDialogFragment extends DialogFragment {
	public static interface ReportCommentDialogFragmentInterface {
		public void onCommentReportingRequested(ReportCommentDialogFragment dialog, final String reportingCommentId);
	}

	public static ReportCommentDialogFragment newInstance(final String reportingCommentId) {
		ReportCommentDialogFragment frag = new ReportCommentDialogFragment();
		Bundle args = new Bundle();
		args.putString("comment_id", reportingCommentId);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * A missing parent, or one that fails the cast, falls through to the activity; if that cast
	 * fails too, null is returned and the click does nothing.
	 */
	protected ReportCommentDialogFragmentInterface getCallbackListener() {
		ReportCommentDialogFragmentInterface listener = null;
		try {
			Fragment pfrag = this.getParentFragment();
			if(pfrag == null) {
				throw new Exception();
			}
			listener = (ReportCommentDialogFragmentInterface)pfrag;
		} catch(Exception ex) {
			try {
				listener = (ReportCommentDialogFragmentInterface)this.getActivity();
			} catch(Exception ex2) {
				listener = null;
			}
		}
		return listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final String commentId = getArguments().getString("comment_id");
		builder.setTitle(ResourceIds2.reportCommentTitle);
		builder.setMessage(ResourceIds2.reportCommentMessage);
		builder.setPositiveButton(ResourceIds2.reportCommentConfirm,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ReportCommentDialogFragmentInterface listener = getCallbackListener();
					if(listener != null) {
						listener.onCommentReportingRequested(ReportCommentDialogFragment.this, commentId);
					}
				}
			});
		// With no listener, cancel only closes the dialog and no callback runs.
		builder.setNegativeButton(ResourceIds2.cancel, null);
		return builder.create();
	}
}
