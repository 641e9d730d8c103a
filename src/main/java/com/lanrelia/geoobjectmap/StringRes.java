package com.lanrelia.geoobjectmap;

/**
 * Names the app's string resources under the names the screens use; each points at its generated R
 * field.
 */
public final class StringRes {
    private StringRes() {
    }
    public static final int blockCommentTitle = R.string.blockCommentTitle;
    public static final int blockCommentMessage = R.string.blockCommentMessage;
    public static final int blockCommentConfirm = R.string.blockCommentConfirm;
    public static final int blockCommentFailed = R.string.blockCommentFailed;
    public static final int cancel = R.string.cancel;
    public static final int comment_posting_failed = R.string.comment_posting_failed;
    public static final int storage_permission_required = R.string.storage_permission_required;
}
