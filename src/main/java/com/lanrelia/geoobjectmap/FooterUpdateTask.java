/*
 * Picks the footer state after a download ends: no-comment text when the adapter holds none,
 * hidden when the server reported the first comment reached, and the continue button otherwise,
 * each through the activity's footer runnables.
 */
package com.lanrelia.geoobjectmap;

class FooterUpdateTask implements Runnable {
    final CommentDownloadTask downloadTask;
    final boolean reachedFirstComment;

    FooterUpdateTask(CommentDownloadTask downloadTask, boolean reachedFirstComment) {
        this.downloadTask = downloadTask;
        this.reachedFirstComment = reachedFirstComment;
    }

    @Override
    public void run() {
        if(downloadTask.timeline.getCurNumOfComments() <= 0) {
            downloadTask.timeline.runOnUiThread(downloadTask.timeline.footerNoCommentTextRun);
        } else {
            if(reachedFirstComment == true) { // これ以上取得するコメントがなければ、フッターを非表示にする
                downloadTask.timeline.runOnUiThread(downloadTask.timeline.footerInvisibleRun);
            } else {
                downloadTask.timeline.runOnUiThread(downloadTask.timeline.footerBtnRun);
            }
        }
    }
}
