/*
 * Holds one viewability impression entry: its key, the ratio and duration that
 * ImpressionTrackingHelper turns into a viewable parameter, and the tracking events to fire for
 * it.
 */
package com.socdm.adgeneration.impression;

import java.util.ArrayList;
import java.util.List;

final class ImpressionData {
    final String key;
    final double ratio;
    final long durationInMilliseconds;

    private final List events;

    /**
     * The caller's list is stored as given, not copied, so the builder should not change it
     * afterwards.
     */
    ImpressionData(String key, double ratio, long durationInMilliseconds, ArrayList events) {
        this.key = key;
        this.ratio = ratio;
        this.durationInMilliseconds = durationInMilliseconds;
        this.events = events;
    }

    final ArrayList getEvents() {
        // Returns a new list on each call, so callers can iterate or change the result without
        // touching the stored events.
        return new ArrayList(this.events);
    }

    @Override
    public String toString() {
        return "ImpressionData {" +
                "key: " + key + ",\n" +
                "ratio: " + ratio + ",\n" +
                "durationInMilliseconds: " + durationInMilliseconds + ",\n" +
                "events: " + events + ",\n" +
                "}";
    }
}
