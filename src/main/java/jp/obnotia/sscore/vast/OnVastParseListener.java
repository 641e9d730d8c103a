/*
 * Callback that receives a parse outcome: a Vast on success or a VastException on failure.
 */
package jp.obnotia.sscore.vast;

import androidx.annotation.NonNull;

import result.TaskResult;

public interface OnVastParseListener {
    void onVastParsed(@NonNull TaskResult result);
}
