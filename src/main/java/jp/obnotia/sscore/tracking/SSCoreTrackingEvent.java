/*
 * Contract for a tracking event bound to a URL, fired through a sender with an optional HTTP
 * method and completion listener; isFired reports whether firing has happened.
 */
package jp.obnotia.sscore.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.obnotia.sscore.http.SSCoreHttpRequest;

public interface SSCoreTrackingEvent {
    @NonNull String getUrl();
    boolean isFired();

    void fire(SSCoreTrackingEventSendable sendable);

    void fire(@NonNull SSCoreTrackingEventSendable sendable, @Nullable SSCoreTrackingEventCompletionListener listener);

    void fire(@NonNull SSCoreTrackingEventSendable sendable, @NonNull SSCoreHttpRequest.Method requestMethod, @Nullable SSCoreTrackingEventCompletionListener listener);
}
