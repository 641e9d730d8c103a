/*
 * Callback for a finished tracking event, carrying its error as an Optional.
 */
package jp.obnotia.sscore.tracking;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.type.Optional;

public interface SSCoreTrackingEventCompletionListener {
    void onComplete(@NonNull Optional error);
}
