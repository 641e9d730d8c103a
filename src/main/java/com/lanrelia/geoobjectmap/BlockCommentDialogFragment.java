/*
 * Asks the user to confirm blocking one comment. On confirm it stores the comment id through
 * GeoDatabaseHelper and then sends a local broadcast carrying that id. If any step throws, it
 * shows a centred long toast instead. The id passes from newInstance to the dialog through the
 * fragment's arguments bundle.
 */
package com.lanrelia.geoobjectmap;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BlockCommentDialogFragment extends DialogFragment {

	/**
	 * コメントIDを指定してフラグメントを生成
	 * @param commentId コメントID
	 * @return フラグメント
	 */
	public static BlockCommentDialogFragment newInstance (String commentId) {
		BlockCommentDialogFragment fragment = new BlockCommentDialogFragment ();
		Bundle args = new Bundle ();
		args.putString("comment_id", commentId);
		// Keeping the id in the arguments rather than a field lets it come back when the system
		// recreates the fragment.
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		final String commentId = getArguments().getString("comment_id");
		dialog.setTitle(StringRes.blockCommentTitle);
		dialog.setMessage(StringRes.blockCommentMessage);
		dialog.setPositiveButton(StringRes.blockCommentConfirm, new android.content.DialogInterface.OnClickListener () {

			@Override
			public void onClick (DialogInterface dialog, int which) {
				try {
					final Application application = getActivity().getApplication();
					// Both the database helper and the broadcast manager receive the application
					// rather than the activity.
					GeoDatabaseHelper.getInstance(application).insertBlockedComment(commentId);
					// Receivers of the "comment_blocking_state_changed" action read the id from
					// the "comment_id" extra. The broadcast goes out only if the insert returned
					// without throwing.
					final Intent intent = new Intent ("comment_blocking_state_changed");
					intent.putExtra("comment_id", commentId);
					LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
				}
				catch (Exception e) {
					Toast toast = Toast.makeText(getContext(), StringRes.blockCommentFailed, Toast.LENGTH_LONG);
			    	toast.setGravity(Gravity.CENTER, 0, 0);
			    	toast.show();
				}
			}
			
		});
		// A null listener means the cancel button just dismisses the dialog.
		dialog.setNegativeButton(StringRes.cancel, null);
		return dialog.create();
	}
	
}
