/*
 * onSend receives a non-null comment string, and onCancel takes no argument.
 */
package jp.obnotia.sscore.adreport.view;

import androidx.annotation.NonNull;

public interface SSCoreCommentDialog$Listener {
    void onSend(@NonNull String comment);

    void onCancel();
}
