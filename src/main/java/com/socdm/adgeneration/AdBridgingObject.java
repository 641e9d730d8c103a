/*
 * Carries one ad's data as public, mutable fields that callers set directly. Each getter for a
 * reference field builds a new Optional from that field on every call. The number and flag getters
 * return their fields unchanged.
 */
package com.socdm.adgeneration;

import java.util.Collection;
import java.util.Map;

import jp.obnotia.sscore.type.Optional;

/**
 * One ad as the ad server handed it over for a mediation adapter: ids, URLs, labels, rotation and
 * configuration. Absent values read as empty Optionals.
 */
public final class AdBridgingObject {

    /**
     * Fields that are never assigned keep Java's defaults: null for the references, 0 for the
     * numbers and false for the flags.
     */
    public String adId;
    public String adSpaceId;
    public String adUnitId;
    public String publisherId;
    public String creativeId;
    public String bidId;
    public String sdkVersion;
    public String requestUrl;
    public String responseUrl;
    public String trackingUrl;
    public String impressionUrl;
    public String errorUrl;
    public Map<String, String> labels;
    public Collection<String> trackerBiddingNotifyUrls;
    public AdConfig2 adConfig;
    public int fillerLimit;
    public int rotationCount;
    public long rotationInMilliseconds;
    /**
     * ADGNativeAdModel.create returns empty when this flag is true, so no model ever wraps an ad
     * marked as having none.
     */
    public boolean noAd;
    public boolean mediationMovie;

    /**
     * The field is read when the getter is called, so a write to adId after one call shows in the
     * next call.
     */
    public Optional<String> getAdId() {
        return Optional.of(adId);
    }

    public Optional<String> getAdSpaceId() {
        return Optional.of(adSpaceId);
    }

    public Optional<String> getAdUnitId() {
        return Optional.of(adUnitId);
    }

    public Optional<String> getPublisherId() {
        return Optional.of(publisherId);
    }

    public Optional<String> getCreativeId() {
        return Optional.of(creativeId);
    }

    public Optional<String> getBidId() {
        return Optional.of(bidId);
    }

    public Optional<String> getSdkVersion() {
        return Optional.of(sdkVersion);
    }

    public Optional<String> getRequestUrl() {
        return Optional.of(requestUrl);
    }

    public Optional<String> getResponseUrl() {
        return Optional.of(responseUrl);
    }

    public Optional<String> getTrackingUrl() {
        return Optional.of(trackingUrl);
    }

    public Optional<String> getImpressionUrl() {
        return Optional.of(impressionUrl);
    }

    public Optional<String> getErrorUrl() {
        return Optional.of(errorUrl);
    }

    public Optional<Map<String, String>> getLabels() {
        return Optional.of(labels);
    }

    public Optional<Collection<String>> getTrackerBiddingNotifyUrls() {
        return Optional.of(trackerBiddingNotifyUrls);
    }

    /**
     * The field is wrapped as it stands: this getter does not substitute AdConfig2.DEFAULT.
     */
    public Optional<AdConfig2> getAdConfig() {
        return Optional.of(adConfig);
    }

    public int getFillerLimit() {
        return fillerLimit;
    }

    public int getRotationCount() {
        return rotationCount;
    }

    /**
     * The field is a long, unlike the other number fields, and it is returned without any
     * conversion.
     */
    public long getRotationInMilliseconds() {
        return rotationInMilliseconds;
    }

    public boolean isNoAd() {
        return noAd;
    }

    public boolean isMediationMovie() {
        return mediationMovie;
    }
}
