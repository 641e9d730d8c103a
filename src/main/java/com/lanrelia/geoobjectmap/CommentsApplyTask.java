/*
 * Applies a downloaded list on the UI thread. Append mode adds the page after the loaded comments;
 * otherwise the list replaces what is shown, without moving the list position.
 */
package com.lanrelia.geoobjectmap;

import java.util.List;

class CommentsApplyTask implements Runnable { // 結果のタイムラインへの設定を行うRunnableの定義
    final CommentDownloadTask downloadTask;
    final List comments;

    CommentsApplyTask(CommentDownloadTask downloadTask, List comments) {
        this.downloadTask = downloadTask;
        this.comments = comments;
    }

    @Override
    public void run() {
        if(downloadTask.append == true) { // 過去のページを取得するリクエストとして呼び出されたのであれば、ページの末尾に対して追加処理を行う
            downloadTask.timeline.addCommentsToListView(comments);
        } else {
            downloadTask.timeline.setCommentsToListView(comments, false); // 表示中のコメントを取得結果に置き換える
        }
    }
}
