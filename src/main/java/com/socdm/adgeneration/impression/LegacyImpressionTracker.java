/*
 * Builds impression tracking for the legacy response format, all at construction time. It resolves
 * viewability settings, then turns tracker URLs into load-triggered events and, when a
 * viewable-impression tracker exists and viewability is valid in legacy mode, one impression entry
 * under IMPRESSION_DATA_KEY. The interface methods delegate to ImpressionTrackingHelper, which
 * reads this state back through the copying getters. Instances come from create, which returns
 * empty when the response has no trackers.
 */
package com.socdm.adgeneration.impression;

import androidx.annotation.NonNull;

import com.socdm.d.adgeneration.adresponse.CreativeParams;
import com.socdm.d.adgeneration.adresponse.Native;
import com.socdm.d.adgeneration.adresponse.ResponseResult;
import com.socdm.d.adgeneration.adresponse.Trackers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.vast.VastManager;

import tracking.OnceTrackingEvent;
import tracking.UrlTrackingEvent;

import vast.model.Impression;
import vast.model.Vast;

public final class LegacyImpressionTracker implements ImpressionTracking {
    public static final String IMPRESSION_DATA_KEY = "legacy.viewable.imp";

    /**
     * Events meant to fire when the ad loads, in the order buildLoadTriggerEvents adds their URLs.
     */
    private final ArrayList loadTriggerEvents;

    /**
     * Maps a key to its ImpressionData; holds at most the single legacy entry.
     */
    private final HashMap impressions;

    /**
     * The map stays empty unless a viewable-impression tracker is present and viewability is valid
     * in legacy mode.
     */
    private static HashMap buildImpressions(ResponseResult responseResult, Trackers trackers, CreativeParams.Viewability viewability) {
        HashMap impressions = new HashMap();

        if (trackers.viewableImp.isPresent() && viewability.isValidInLegacy()) {
            ArrayList urls = new ArrayList();
            Trackers.ViewableImp viewableImp = (Trackers.ViewableImp) trackers.viewableImp.get();

            // The beacon is removed only when charging happens on load, because
            // buildLoadTriggerEvents then adds it to the load-triggered list instead.
            if (!viewability.chargeWhenLoading) {
                urls.addAll(viewableImp.getUrls());
            } else {
                // The beacon URL was already charged on load, so skip it here
                String beacon = (String) responseResult.beaconUrl.orNull();
                // With no beacon, equals against null matches nothing and every URL is kept; with
                // URLs [a, b] and beacon b the result is [a].
                for (String url : (List<String>) viewableImp.getUrls()) {
                    if (!url.equals(beacon)) {
                        urls.add(url);
                    }
                }
            }

            ArrayList trackingEvents = new ArrayList();
            for (String url : (ArrayList<String>) urls) {
                // URLs that UrlTrackingEvent rejects with an exception are dropped without notice.
                try {
                    UrlTrackingEvent trackingEvent = new UrlTrackingEvent(url);
                    trackingEvents.add(new OnceTrackingEvent(trackingEvent));
                } catch (Exception ignored) {
                }
            }

            // The entry is stored even when every URL was filtered or rejected, leaving it with an
            // empty event list.
            ImpressionData impressionData = new ImpressionData(
                    IMPRESSION_DATA_KEY, viewability.ratio, viewability.getDurationInMilliseconds(), trackingEvents
            );
            impressions.put(IMPRESSION_DATA_KEY, impressionData);
        }

        return impressions;
    }

    @Override
    public boolean areAllImpressionsFired() {
        return ImpressionTrackingHelper.isAllImpressionsFired(this);
    }

    @Override
    public boolean areLoadTriggerEventsFired() {
        return ImpressionTrackingHelper.isLoadTriggerEventsFired(this);
    }

    @Override
    public List getViewableParameters() {
        return ImpressionTrackingHelper.getViewableParameters(this);
    }

    @Override
    public void sendImpressions(String key, SSCoreTrackingEventSendable sendable, ImpressionTracking.OnProgressListener onProgressListener) {
        ImpressionTrackingHelper.sendImpressions(this, key, sendable, onProgressListener);
    }

    @Override
    public void sendLoadTriggerEvents(SSCoreTrackingEventSendable sendable, ImpressionTracking.OnProgressListener onProgressListener) {
        ImpressionTrackingHelper.sendLoadTriggerEvents(this, sendable, onProgressListener);
    }

    @Override
    @NonNull
    public Map getImpressions() {
        // Returns a new map each call; the ImpressionData values themselves are shared.
        return new HashMap(this.impressions);
    }

    @Override
    @NonNull
    public List getLoadTriggerEvents() {
        return new ArrayList(this.loadTriggerEvents);
    }

    /**
     * URLs are gathered in a fixed order: viewable-measured trackers, impression trackers, native
     * impression trackers, then VAST impressions. Duplicates across these sources are not removed.
     */
    private static ArrayList buildLoadTriggerEvents(
            ResponseResult responseResult,
            Trackers trackers,
            CreativeParams.Viewability viewability,
            Optional vast
    ) {
        ArrayList urls = new ArrayList();

        // Viewable-measured URLs are added only under the same condition that guards the
        // viewable-impression entry.
        if (trackers.viewableMeasured.isPresent() && viewability.isValidInLegacy()) {
            urls.addAll(((Trackers.ViewableMeasured) trackers.viewableMeasured.get()).getUrls());
        }

        if (!viewability.chargeWhenLoading) {
            urls.addAll(trackers.imp.getUrls());
        } else {
            // Move the beacon URL to the end of the load-triggered URLs
            String beacon = (String) responseResult.beaconUrl.orNull();
            for (String url : (List<String>) trackers.imp.getUrls()) {
                if (!url.equals(beacon)) {
                    urls.add(url);
                }
            }
            // The beacon is appended last even when it was not among the impression tracker URLs,
            // e.g. imp [a, beacon, c] becomes [a, c, beacon].
            if (beacon != null) {
                urls.add(beacon);
            }
        }

        try {
            // No native ad makes orThrow throw, and that source is simply skipped.
            Native aNative = (Native) responseResult.nativeAd.orThrow();
            urls.addAll(aNative.getImpTrackers());
        } catch (Optional.NoValueException ignored) {}

        try {
            // An empty VAST optional skips the VAST impressions the same way.
            Vast actualVast = (Vast) vast.orThrow();
            List impressions = VastManager.getInstance().collectAds(actualVast);
            for (Impression impression : (List<Impression>) impressions) {
                urls.add(impression.getUrl());
            }
        } catch (Optional.NoValueException ignored) {}

        ArrayList trackingEvents = new ArrayList();
        for (String url : (ArrayList<String>) urls) {
            // As in buildImpressions, URLs that fail to build an event are silently left out.
            try {
                UrlTrackingEvent trackingEvent = new UrlTrackingEvent(url);
                trackingEvents.add(new OnceTrackingEvent(trackingEvent));
            } catch (Exception ignored) { }
        }

        return trackingEvents;
    }

    private static Optional getViewability(CreativeParams params) {
        return params.viewability;
    }

    private LegacyImpressionTracker(ResponseResult responseResult, Trackers trackers, Optional vast) {
        // Falls back to Viewability.DEFAULT when there are no creative params or they carry no
        // viewability.
        CreativeParams.Viewability viewability = (CreativeParams.Viewability) (responseResult.creativeParams
                .flatMap(params -> getViewability((CreativeParams) params))
                .orElse(CreativeParams.Viewability.DEFAULT));

        // Both builders read the same inputs and neither depends on the other's result.
        this.loadTriggerEvents = buildLoadTriggerEvents(responseResult, trackers, viewability, vast);
        this.impressions = buildImpressions(responseResult, trackers, viewability);
    }

    @NonNull
    public static Optional create(@NonNull ResponseResult responseResult, @NonNull Optional vast) {
        try {
            // A response without trackers ends in the catch, so no tracker is built.
            Trackers trackers = (Trackers) responseResult.trackers.orThrow();
            return Optional.of(new LegacyImpressionTracker(responseResult, trackers, vast));
        } catch (Optional.NoValueException ignored) {
            return Optional.empty();
        }
    }
}
