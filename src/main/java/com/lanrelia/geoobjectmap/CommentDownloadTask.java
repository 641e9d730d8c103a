/*
 * Runs one comment-timeline fetch off the main thread. It shows the footer spinner, downloads
 * through the activity, and passes the list to a CommentsApplyTask on the UI thread. Errors become
 * toasts chosen by exception type. The finally block still posts a FooterUpdateTask, so the
 * spinner is replaced after a failure too.
 */
package com.lanrelia.geoobjectmap;

import android.widget.Toast;

import java.util.List;

class CommentDownloadTask implements Runnable {
    final TimelineActivity timeline;
    final boolean append;

    CommentDownloadTask(TimelineActivity timeline, boolean append) {
        this.timeline = timeline;
        this.append = append;
    }

    @Override
    public void run() {
        // Stays false unless the download returns, so after a failure the footer offers the
        // continue button again.
        boolean reachedFirstComment = false;

        try {
            // プログレスバーを表示するためのRunnableを実行する
            timeline.runOnUiThread(timeline.footerProgressRun);

            CommentItem startCommentItem = null;
            if(append == true) { // 過去のコメントを取得するオプションが有効であれば、前回読み込みまでの最後のコメントより前に続くコメント群から取得する
                CommentListAdapter curAdapter = timeline.getCurAdapter();
                // The last loaded comment is the paging start; with 20 comments, index 19. Append
                // needs at least one comment, which holds because the continue button is shown
                // only when the count is above zero.
                startCommentItem = (CommentItem)curAdapter.getItem(curAdapter.getCommentCount() - 1);
            }

            final CommentListResult result = timeline.downloadComments(startCommentItem); // コメント群をサーバから取得する
            List comments = result.comments;
            reachedFirstComment = result.reachedFirstComment;

            // 結果のタイムラインへの設定を行う

            timeline.runOnUiThread(new CommentsApplyTask(this, comments));
        } catch(InterruptedException e) {
            timeline.uiToast.showToastRes(ResourceIds2.msg_interrupted, Toast.LENGTH_SHORT);
        } catch(MultipartUploader.UploadException e) {
            timeline.uiToast.showToastRes(ResourceIds2.msg_connection_failed, Toast.LENGTH_SHORT);
        } catch(Exception e) {
            timeline.uiToast.showToastRes(ResourceIds2.msg_comment_download_failed, Toast.LENGTH_SHORT);
        } finally { // 最後にフッターを更新する
            timeline.runOnUiThread(new FooterUpdateTask(this, reachedFirstComment));
        }
    }
}
