/*
 * Shows the actions available for one comment, whose id newInstance stores in the arguments that
 * onCreateDialog reads back. The block entry appears only when rewards are enabled, and the report
 * entry only when premium is enabled. If neither is on, the dialog has just a title and a cancel
 * button. A tap finds the callback at that moment, the parent fragment first and then the
 * activity, and reports 0 for block, 1 for report, or -1.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class CommentOperationListDialogFragment extends DialogFragment {

    /**
     * Creating the fragment through this method is required, because onCreateDialog reads
     * "comment_id" from the arguments.
     */
    public static CommentOperationListDialogFragment newInstance(String key) {
        CommentOperationListDialogFragment fragment = new CommentOperationListDialogFragment();
        Bundle args = new Bundle();

        args.putString("comment_id", key);
        fragment.setArguments(args);

        return fragment;
    }

    // 用于操作确认完成之后取得回调组件的接口
    public interface CommentOperationListDialogFragmentInterface {
        void onCommentOperationSelected(CommentOperationListDialogFragment sender, int operation, String commentId);
    }

    // 获取回调对象：优先取父 Fragment，其次取 Activity
    protected CommentOperationListDialogFragmentInterface getOperationListener() {
        // A missing parent throws on purpose so that control falls through to the activity. A
        // parent that does not implement the interface fails the cast and also falls through.
        try {
            Fragment listener = getParentFragment();
            if (listener == null) { throw new Exception(); }

            return (CommentOperationListDialogFragmentInterface)listener;
        } catch (Exception ex) {
        }

        try {
            Activity activity = getActivity();

            // If the activity does not implement the interface, the cast throws, the exception is
            // caught, and null is returned.
            return (CommentOperationListDialogFragmentInterface)activity;
        } catch (Exception ex) {
        }

        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final String commentId = getArguments().getString("comment_id");

        builder.setTitle(R.string.comment_operation_title);

        ArrayList<String> commentActions = new ArrayList<String>();

        final String blockOperationLabel = getString(R.string.block_target_comment);

        // Both flags are checked each time the dialog is built, so the list follows their current
        // values.
        if (((AnalyticsApplication)getActivity().getApplication()).isRewardEnabled()) {
            commentActions.add(blockOperationLabel);
        }

        final String reportOperationLabel = getString(R.string.report_target_comment);

        if (((AnalyticsApplication)getActivity().getApplication()).isPremiumEnabled()) {
            commentActions.add(reportOperationLabel);
        }

        // With no entries, setItems is skipped and only the cancel button remains.
        if (commentActions.size() > 0) {
            final String[] items = commentActions.toArray(new String[commentActions.size()]);

            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The callback is looked up at click time, not stored, so it follows the
                    // current parent or activity.
                    CommentOperationListDialogFragmentInterface listener = getOperationListener();

                    // With no callback, the choice is ignored.
                    if (listener == null) { return; }

                    String choosedItem = items[i];

                    // Matching is by label, not index, because hidden options shift the indexes. 0
                    // means block, 1 means report, and -1 means anything else.
                    if (blockOperationLabel.equals(choosedItem)) {
                        listener.onCommentOperationSelected(CommentOperationListDialogFragment.this, 0, commentId);
                    } else if (reportOperationLabel.equals(choosedItem)) {
                        listener.onCommentOperationSelected(CommentOperationListDialogFragment.this, 1, commentId);
                    } else {
                        listener.onCommentOperationSelected(CommentOperationListDialogFragment.this, -1, commentId);
                    }
                }
            });
        }

        // 用户取消操作
        builder.setNegativeButton(
                R.string.cancel,
                null);

        // 在这建立对话框并按指定设置
        Dialog dialog = builder.create();
        return dialog;
    }
}
