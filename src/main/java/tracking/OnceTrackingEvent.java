/*
 * Wraps another tracking event so that it is sent at most once. Every fire variant funnels through
 * TrackingEvents into the three-argument fire, where an atomic flag lets only the first call
 * through to the wrapped event. URL lookups go straight to the wrapped event.
 */
package tracking;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.obnotia.sscore.http.SSCoreHttpRequest;
import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventCompletionListener;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable;

/**
 * A class to send this tracking event only once.
 */
public final class OnceTrackingEvent implements SSCoreTrackingEvent {

    public final SSCoreTrackingEvent event;

    public final AtomicBoolean fired = new AtomicBoolean(false);

    public OnceTrackingEvent(final SSCoreTrackingEvent event) {
        super();
        this.event = event;
    }

    @Override
    public void fire(final SSCoreTrackingEventSendable sendable) {
        TrackingEvents.fireGet(this, sendable);
    }

    @Override
    public String getUrl() {
        return this.event.getUrl();
    }

    @Override
    public boolean isFired() {
        // Reports this wrapper's own flag, not the wrapped event's.
        return this.fired.get();
    }

    @Override
    public void fire(final SSCoreTrackingEventSendable sendable,
                     final SSCoreHttpRequest.Method method,
                     final SSCoreTrackingEventCompletionListener listener) {
        // compareAndSet flips the flag for exactly one caller, even across threads. Later calls do
        // nothing and never invoke their listener.
        if (this.fired.compareAndSet(false, true)) {
            this.event.fire(sendable, method, listener);
        }
    }

    @Override
    public void fire(final SSCoreTrackingEventSendable sendable,
                     final SSCoreTrackingEventCompletionListener listener) {
        TrackingEvents.fireGetWithListener(this, sendable, listener);
    }

}
