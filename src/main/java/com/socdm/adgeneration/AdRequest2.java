/*
 * Holds one ad request's settings as a value object: the constructor copies the caller's
 * parameters into final fields and fixes the schedule count and SDK version string. The location,
 * device, app info and ad id fields are not final and start empty, so they can be filled in after
 * construction. toString prints every field on its own line.
 */
package com.socdm.adgeneration;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.type.Optional;

final class AdRequest2 {
    final String locationId;
    final List errorScheduleIds;
    final boolean mraidEnabled;
    final HeaderBiddingParams headerBiddingParams;
    final LabelTargeting labelTargeting;
    final int fillerLimit;
    final boolean childDirectedEnabled;

    /**
     * Always 1, as the constructor sets no other value.
     */
    final int scheduleCount;
    Optional location;
    final String sdkVersion;
    Optional device;
    Optional appInfo;
    Optional adId;

    /**
     * Stores the errorScheduleIds list reference as given; the final field fixes the reference,
     * not the list's contents.
     */
    AdRequest2(String locationId, ArrayList errorScheduleIds, boolean mraidEnabled, HeaderBiddingParams headerBiddingParams, LabelTargeting labelTargeting, int fillerLimit, boolean childDirectedEnabled) {
        this.device = Optional.empty();
        this.appInfo = Optional.empty();
        this.location = Optional.empty();
        this.adId = Optional.empty();
        this.locationId = locationId;
        this.errorScheduleIds = errorScheduleIds;
        this.mraidEnabled = mraidEnabled;
        this.headerBiddingParams = headerBiddingParams;
        this.labelTargeting = labelTargeting;
        this.fillerLimit = fillerLimit;
        this.childDirectedEnabled = childDirectedEnabled;
        this.scheduleCount = 1;
        this.sdkVersion = "2.34.0";
    }

    @Override
    public String toString() {
        // Output starts with "AdRequest {" and lists fields in a fixed order, each line ending in
        // a comma, including the last before "}".
        return "AdRequest {\n" +
                "locationId: " + this.locationId + ",\n" +
                "errorScheduleIds: " + this.errorScheduleIds + ",\n" +
                "isMraidEnabled: " + this.mraidEnabled + ",\n" +
                "headerBiddingParams: " + this.headerBiddingParams + ",\n" +
                "labelTargeting: " + this.labelTargeting + ",\n" +
                "isChildDirectedEnabled: " + this.childDirectedEnabled + ",\n" +
                "scheduleCount: " + this.scheduleCount + ",\n" +
                "location: " + this.location + ",\n" +
                "sdkVersion: " + this.sdkVersion + ",\n" +
                "device: " + this.device + ",\n" +
                "appInfo: " + this.appInfo + ",\n" +
                "adId: " + this.adId + ",\n" +
                "fillerLimit: " + this.fillerLimit + ",\n" +
                "}";
    }
}
