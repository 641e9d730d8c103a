/*
 * Static routines shared by ImpressionTracking implementations, reading state only through the
 * tracking's getImpressions and getLoadTriggerEvents getters. Two checks report whether every
 * impression event or load-trigger event is fired, one turns impressions into viewable parameters,
 * and two fire events through a sendable. Each fire result is forwarded with the event's URL to an
 * optional progress listener.
 */
package com.socdm.adgeneration.impression;

import com.socdm.d.adgeneration.viewable.ViewableParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable;

public abstract class ImpressionTrackingHelper {
    /**
     * Returns true as soon as nothing is left unfired, including when there are no impressions or
     * no entry has events; the first unfired event found ends the scan with false.
     */
    public static boolean isAllImpressionsFired(ImpressionTracking tracking) {
        Iterator impressions = tracking.getImpressions().values().iterator();

        while (impressions.hasNext()) {
            ImpressionData impression = (ImpressionData) impressions.next();

            Iterator events = impression.getEvents().iterator();
            while (events.hasNext()) {
                SSCoreTrackingEvent event = (SSCoreTrackingEvent) events.next();
                if (!event.isFired()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same rule as the impression check: an empty load-trigger list counts as all fired.
     */
    public static boolean isLoadTriggerEventsFired(ImpressionTracking tracking) {
        Iterator loadTriggerEvents = tracking.getLoadTriggerEvents().iterator();

        while (loadTriggerEvents.hasNext()) {
            SSCoreTrackingEvent loadTriggerEvent = (SSCoreTrackingEvent) loadTriggerEvents.next();
            if (!loadTriggerEvent.isFired()) {
                return false;
            }
        }

        return true;
    }

    public static List getViewableParameters(ImpressionTracking tracking) {
        ArrayList parameters = new ArrayList();

        for (ImpressionData impression : (Collection<ImpressionData>) tracking.getImpressions().values()) {
            // Duration is converted from milliseconds to seconds, e.g. 1500 ms becomes 1.5.
            ViewableParameter parameter = new ViewableParameter(
                    impression.key, impression.ratio, impression.durationInMilliseconds / 1000.0
            );

            // Entries with a zero or negative ratio or duration are dropped, e.g. ratio 0.5 with
            // duration 0 gives no parameter.
            if (parameter.ratio > 0 && parameter.duration > 0) {
                parameters.add(parameter);
            }
        }

        return parameters;
    }

    public static void sendImpressions(
            ImpressionTracking tracking,
            String key,
            SSCoreTrackingEventSendable sendable,
            ImpressionTracking.OnProgressListener onProgressListener
    ) {
        // An unknown key finds no entry, so nothing is fired and the listener is never called.
        ImpressionData impression = (ImpressionData) tracking.getImpressions().get(key);
        if (impression != null) {
            for (SSCoreTrackingEvent event : (ArrayList<SSCoreTrackingEvent>) impression.getEvents()) {
                // The listener is checked when each result arrives; with a null listener results
                // are discarded.
                event.fire(sendable, result -> {
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(event.getUrl(), result);
                    }
                });
            }
        }
    }

    public static void sendLoadTriggerEvents(
            ImpressionTracking tracking,
            SSCoreTrackingEventSendable sendable,
            ImpressionTracking.OnProgressListener onProgressListener
    ) {
        for (SSCoreTrackingEvent event : (List<SSCoreTrackingEvent>) tracking.getLoadTriggerEvents()) {
            event.fire(sendable, result -> {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(event.getUrl(), result);
                }
            });
        }
    }
}
