package jp.obnotia.sscore.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.obnotia.sscore.http.SSCoreHttpRequest;

/**
 * Sends a tracking event's URL with the given HTTP method and reports the outcome to the listener.
 */
public interface SSCoreTrackingEventSendable {
    void sendEvent(@NonNull String url, @NonNull SSCoreHttpRequest.Method httpMethod,
                   @Nullable SSCoreTrackingEventCompletionListener listener);
}
