/*
 * Static helpers that turn the shorter fire calls into the three-argument form with the GET
 * method. The call goes either with no completion listener or with the one given.
 */
package tracking;

import jp.obnotia.sscore.http.SSCoreHttpRequest;
import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventCompletionListener;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable;

public abstract class TrackingEvents {

    public static void fireGet(final SSCoreTrackingEvent event,
                         final SSCoreTrackingEventSendable sendable) {
        // Passing a null listener means the caller is not told when the send finishes.
        event.fire(sendable, SSCoreHttpRequest.Method.GET, null);
    }

    public static void fireGetWithListener(final SSCoreTrackingEvent event,
                         final SSCoreTrackingEventSendable sendable,
                         final SSCoreTrackingEventCompletionListener listener) {
        event.fire(sendable, SSCoreHttpRequest.Method.GET, listener);
    }

}
