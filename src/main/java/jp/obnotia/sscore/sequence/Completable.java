/*
 * Callback that receives the TaskResult when an asynchronous step completes.
 */
package jp.obnotia.sscore.sequence;

import androidx.annotation.NonNull;

import result.TaskResult;

@FunctionalInterface
public interface Completable {
    void onComplete(@NonNull TaskResult result);
}
