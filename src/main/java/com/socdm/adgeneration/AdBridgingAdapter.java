/*
 * Wraps an AdBridgingObject and exposes its fields as plain values, turning absent Optionals into
 * either an empty string or null depending on the getter. The native ad is built lazily from the
 * same object and cached, and labels are re-encoded as a JSON string.
 */
package com.socdm.adgeneration;

import android.text.TextUtils;

import com.socdm.sdk.adgeneration.nativead.ADGNativeAd;
import com.socdm.sdk.adgeneration.nativead.ADGNativeAdModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONObject;

/*
 * AdBridgingObjectの情報を提供するアダプタークラス
 */
final class AdBridgingAdapter {

    private final AdBridgingObject bridgingObject;
    /**
     * Holds the native ad result once built; volatile so a value written under the lock is seen by
     * threads that read it without locking.
     */
    private volatile Optional cachedNativeAd = null;
    /**
     * Guards the one-time build in getNativeAd.
     */
    private final Object lock = new Object();

    public AdBridgingAdapter(final AdBridgingObject bridgingObject) {
        this.bridgingObject = bridgingObject;
    }

    public String getAdId() {
        return bridgingObject.getAdId().orElse("");
    }

    public AdBridgingObject getBridgingObject() {
        return bridgingObject;
    }

    public String getAdSpaceId() {
        return bridgingObject.getAdSpaceId().orElse("");
    }

    public String getAdUnitId() {
        return bridgingObject.getAdUnitId().orNull();
    }

    public String getPublisherId() {
        return bridgingObject.getPublisherId().orElse("");
    }

    public String getCreativeId() {
        return bridgingObject.getCreativeId().orNull();
    }

    public String getBidId() {
        return bridgingObject.getBidId().orElse("");
    }

    public String getSdkVersion() {
        return bridgingObject.getSdkVersion().orElse("");
    }

    public String getRequestUrl() {
        return bridgingObject.getRequestUrl().orNull();
    }

    public String getResponseUrl(){
        return bridgingObject.getResponseUrl().orNull();
    }

    public int getFillerLimit() {
        return bridgingObject.getFillerLimit();
    }

    /**
     * Counts as empty only when ad id and publisher id are both empty; since those getters turn
     * absent values into "", an absent field counts as empty too.
     */
    public boolean isEmptyAdResponse() {
        return TextUtils.isEmpty(getAdId()) && TextUtils.isEmpty(getPublisherId());
    }

    /**
     * Returns null when labels are absent, signalled by orThrow raising NoValueException;
     * otherwise the label map becomes a JSON object string.
     */
    public String getLabelsJson() {
        try {
            final Map labels = (Map) bridgingObject.getLabels().orThrow();
            return new JSONObject( labels ).toString();
        } catch (Optional.NoValueException e) {
            return null;
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once a value is cached, and the inner
     * check stops two threads that both saw null from building the ad twice.
     */
    public Optional getNativeAd() {
        if (cachedNativeAd == null) {
            synchronized (lock) {
                if (cachedNativeAd == null) {
                    cachedNativeAd = ADGNativeAdModel.create(bridgingObject).map(model -> new ADGNativeAd(model));
                }
            }
        }
        return cachedNativeAd;
    }

    public long getRotationInMilliseconds() {
        return bridgingObject.getRotationInMilliseconds();
    }

    public void setLocationId(final String locationId) {
    }

    /**
     * True for odd rotation counts, e.g. 3 gives 3 % 2 == 1, while 4 gives 0.
     */
    public boolean isOddRotation() {
        return bridgingObject.getRotationCount() % 2 == 1;
    }

    public boolean isNoAd() {
        return bridgingObject.isNoAd();
    }

    public void setErrorScheduleIds(final ArrayList errorScheduleIds) {
    }

    public String getTrackingUrl() {
        return bridgingObject.getTrackingUrl().orElse("");
    }

    public String getImpressionUrl() {
        return bridgingObject.getImpressionUrl().orElse( "" );
    }

    public void setTrackerUrls(final ArrayList trackerUrls) {
    }

    public void setImpressionTrackers(final ArrayList impressionTrackers) {
    }

    /**
     * Copies the notify URLs into a new ArrayList so the caller gets its own list; null when
     * absent.
     */
    public ArrayList getTrackerBiddingNotifyUrls() {
        return bridgingObject.getTrackerBiddingNotifyUrls()
                .map(strings -> new ArrayList((Collection) strings))
                .orNull();
    }

    public String getErrorUrl() {
        return bridgingObject.getErrorUrl().orNull();
    }

    /**
     * Falls back to AdConfig2.DEFAULT when no config is present.
     */
    AdConfig2 getAdConfig() {
        return bridgingObject.getAdConfig().orElse( AdConfig2.DEFAULT );
    }
}
