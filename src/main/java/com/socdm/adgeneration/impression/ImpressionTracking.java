package com.socdm.adgeneration.impression;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable;
import jp.obnotia.sscore.type.Optional;

/**
 * The impression trackers of one ad: viewable impressions by key, and the events sent on load.
 */
public interface ImpressionTracking {

    /** Told of each sent event: its URL and the error, empty on success. */
    interface OnProgressListener {
        void onProgress(String url, Optional error);
    }

    @NonNull Map getImpressions();

    @NonNull List getLoadTriggerEvents();

    boolean areAllImpressionsFired();

    boolean areLoadTriggerEventsFired();

    List getViewableParameters();

    void sendImpressions(String key, SSCoreTrackingEventSendable sendable, OnProgressListener onProgressListener);

    void sendLoadTriggerEvents(SSCoreTrackingEventSendable sendable, OnProgressListener onProgressListener);
}
