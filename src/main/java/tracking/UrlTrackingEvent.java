/*
 * A tracking event for one fixed URL. The constructor rejects a null or empty URL, and each fire
 * variant ends in the three-argument fire, which marks the event fired and hands the URL to the
 * given sender. Repeated fires send again; wrapping the event in OnceTrackingEvent limits that to
 * one send.
 */
package tracking;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.obnotia.sscore.http.SSCoreHttpRequest;
import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventCompletionListener;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable;

public final class UrlTrackingEvent implements SSCoreTrackingEvent {

    public final String url;

    public final AtomicBoolean fired = new AtomicBoolean(false);

    public UrlTrackingEvent(final String url) throws InvalidUrlException {
        super();
        // Null is checked before isEmpty, so the empty test cannot throw a NullPointerException.
        if (url == null) {
            throw new InvalidUrlException("url is null.");
        }
        if (url.isEmpty()) {
            throw new InvalidUrlException("url is empty.");
        }
        this.url = url;
    }

    @Override
    public void fire(final SSCoreTrackingEventSendable sendable) {
        TrackingEvents.fireGet(this, sendable);
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public boolean isFired() {
        return this.fired.get();
    }

    @Override
    public void fire(final SSCoreTrackingEventSendable sendable,
                     final SSCoreHttpRequest.Method method,
                     final SSCoreTrackingEventCompletionListener listener) {
        // The flag is set before sending, so isFired returns true even if the send then fails.
        this.fired.set(true);
        sendable.sendEvent(this.url, method, listener);
    }

    @Override
    public void fire(final SSCoreTrackingEventSendable sendable,
                     final SSCoreTrackingEventCompletionListener listener) {
        TrackingEvents.fireGetWithListener(this, sendable, listener);
    }

}
