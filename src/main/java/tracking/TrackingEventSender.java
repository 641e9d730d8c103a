/*
 * Sends tracking event URLs over HTTP and reports the outcome. sendEvent builds a request with the
 * given method and a 15-second read timeout, and the HTTP client's result callback lands in
 * onSendResult. Both paths log when a logger is present. A listener, if given, receives an empty
 * Optional on success or the exception on failure.
 */
package tracking;

import java.net.MalformedURLException;

import jp.obnotia.sscore.http.SSCoreHttpClient;
import jp.obnotia.sscore.http.SSCoreHttpRequest;
import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventCompletionListener;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable;
import jp.obnotia.sscore.type.Optional;

import result.TaskResult;

public final class TrackingEventSender
        implements SSCoreTrackingEventSendable {

    public final SSCoreHttpClient httpClient;

    public final SSCoreLogger logger;

    public TrackingEventSender() {
        this(null, null);
    }

    public TrackingEventSender(final SSCoreHttpClient httpClient,
                               final SSCoreLogger logger) {
        super();
        // A null client, as from the no-argument constructor, is replaced by one from
        // HttpClientFactory. The logger may stay null and is checked before each use.
        this.httpClient = (httpClient != null ?
                httpClient : jp.obnotia.sscore.http.HttpClientFactory.create());
        this.logger = logger;
    }

    @Override
    public void sendEvent(final String url,
                          final SSCoreHttpRequest.Method httpMethod,
                          final SSCoreTrackingEventCompletionListener listener) {
        try {
            SSCoreHttpRequest request = new SSCoreHttpRequest.Builder(url)
                    .setMethod(httpMethod)
                    .setReadTimeout(SSCoreHttpRequest.Timeout.ofSeconds(15))
                    .build();
            this.httpClient.execute(request, (result) -> {
                this.onSendResult(url, listener, result);
            });
        } catch (MalformedURLException e) {
            if (this.logger != null) {
                this.logger.errorWithThrowable("Tracking event failed: "
                                + url,
                        e);
            }
            if (listener != null) {
                listener.onComplete(Optional.of(e));
            }
        }
    }

    private void onSendResult(final String url,
                        final SSCoreTrackingEventCompletionListener listener,
                        final TaskResult result) {
        // Logging happens before the listener check, so results are logged even when no listener
        // is given.
        Optional error;
        if (result.isSuccess()) {
            if (this.logger != null) {
                this.logger.debug("Tracking event succeeded: " + url);
            }
            if (listener == null) {
                return;
            }
            // An empty Optional means success; for example, a successful send with a listener ends
            // in onComplete(Optional.empty()).
            error = Optional.empty();
        } else {
            Exception e = result.error.get();
            if (this.logger != null) {
                this.logger.errorWithThrowable("Tracking event failed: "
                                + url,
                        e);
            }
            if (listener == null) {
                return;
            }
            error = Optional.of(e);
        }
        listener.onComplete(error);
    }

}
