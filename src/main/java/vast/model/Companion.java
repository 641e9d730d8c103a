package vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Immutable VAST companion creative. Width and height are fixed when the builder is made. Every
 * other attribute, resource and URL is optional, set through CompanionBuilder's chainable setters,
 * and copied into final fields by build. The two lists, click-tracking strings and tracking
 * events, are copied into new ArrayLists at build time, so later additions to the builder leave a
 * built Companion unchanged. Values are kept as raw strings with no parsing or validation. equals,
 * hashCode and toString cover all fifteen fields.
 */
public final class Companion implements Serializable {
    public final String adSlotId;
    public final String apiFramework;
    public final String assetHeight;
    public final String assetWidth;
    public final String companionClickThrough;
    /**
     * Holds the strings passed to addClickTracking, in call order, with duplicates kept.
     */
    public final ArrayList companionClickTracking;
    public final String expandedHeight;
    public final String expandedWidth;
    public final String height;
    public final String htmlResource;
    public final String iFrameResource;
    public final String id;
    public final StaticResource staticResource;
    /**
     * Holds the TrackingEvent objects in the order addTrackingEvent was called; duplicates are
     * kept.
     */
    public final ArrayList trackingEvents;
    public final String width;

    /**
     * Mutable builder. Width and height are final and set only by the constructor; the other
     * fields start null, and the two lists start empty.
     */
    public static final class CompanionBuilder {
        public String adSlotId;
        public String assetHeight;
        public String assetWidth;
        /**
         * Created empty with the builder and only ever appended to; no setter replaces the list.
         */
        public final ArrayList companionClickTrackings = new ArrayList();
        public String companionClickThrough;
        public String expandedHeight;
        public String expandedWidth;
        public final String height;
        public String htmlResource;
        public String iFrameResource;
        public String id;
        public StaticResource staticResource;
        public final ArrayList trackingEvents = new ArrayList();
        public final String width;

        /**
         * Neither argument is checked, so a null width or height passes through to the built
         * Companion.
         */
        public CompanionBuilder(String width, String height) {
            this.width = width;
            this.height = height;
        }

        public static String builderWidth(CompanionBuilder companionBuilder) {
            return companionBuilder.width;
        }

        public static String builderHeight(CompanionBuilder companionBuilder) {
            return companionBuilder.height;
        }

        public static String builderId(CompanionBuilder companionBuilder) {
            return companionBuilder.id;
        }

        public static String builderAssetWidth(CompanionBuilder companionBuilder) {
            return companionBuilder.assetWidth;
        }

        public static String builderAssetHeight(CompanionBuilder companionBuilder) {
            return companionBuilder.assetHeight;
        }

        public static String builderExpandedWidth(CompanionBuilder companionBuilder) {
            return companionBuilder.expandedWidth;
        }

        public static String builderExpandedHeight(CompanionBuilder companionBuilder) {
            return companionBuilder.expandedHeight;
        }

        public static String builderApiFramework(CompanionBuilder companionBuilder) {
            return companionBuilder.apiFramework;
        }

        /**
         * An ordinary mutable field like the others, null until setApiFramework is called.
         */
        public String apiFramework;

        public static String builderAdSlotId(CompanionBuilder companionBuilder) {
            return companionBuilder.adSlotId;
        }

        public static StaticResource builderStaticResource(CompanionBuilder companionBuilder) {
            return companionBuilder.staticResource;
        }

        public static String builderIFrameResource(CompanionBuilder companionBuilder) {
            return companionBuilder.iFrameResource;
        }

        public static String builderHtmlResource(CompanionBuilder companionBuilder) {
            return companionBuilder.htmlResource;
        }

        public static String builderClickThrough(CompanionBuilder companionBuilder) {
            return companionBuilder.companionClickThrough;
        }

        /**
         * Returns the builder's own list, not a copy; the Companion constructor makes the copy.
         */
        public static ArrayList builderClickTrackings(CompanionBuilder companionBuilder) {
            return companionBuilder.companionClickTrackings;
        }

        public static ArrayList builderTrackingEvents(CompanionBuilder companionBuilder) {
            return companionBuilder.trackingEvents;
        }

        public CompanionBuilder setStaticResource(StaticResource staticResource) {
            this.staticResource = staticResource;
            return this;
        }

        public CompanionBuilder setAdSlotId(String adSlotId) {
            this.adSlotId = adSlotId;
            return this;
        }

        /**
         * Appends and never replaces: adding the same URL twice stores it twice.
         */
        public CompanionBuilder addClickTracking(String clickTracking) {
            this.companionClickTrackings.add(clickTracking);
            return this;
        }

        /**
         * Appends in call order; the event object is stored by reference.
         */
        public CompanionBuilder addTrackingEvent(TrackingEvent trackingEvent) {
            this.trackingEvents.add(trackingEvent);
            return this;
        }

        public CompanionBuilder setApiFramework(String apiFramework) {
            this.apiFramework = apiFramework;
            return this;
        }

        public CompanionBuilder setAssetHeight(String assetHeight) {
            this.assetHeight = assetHeight;
            return this;
        }

        public CompanionBuilder setAssetWidth(String assetWidth) {
            this.assetWidth = assetWidth;
            return this;
        }

        /**
         * Each call makes a new Companion with its own list copies, so one builder can yield
         * several. For example, build, then addClickTracking, then build again gives one Companion
         * with n click trackings and one with n+1.
         */
        public Companion build() {
            return new Companion(this);
        }

        public CompanionBuilder setClickThrough(String clickThrough) {
            this.companionClickThrough = clickThrough;
            return this;
        }

        public CompanionBuilder setExpandedHeight(String expandedHeight) {
            this.expandedHeight = expandedHeight;
            return this;
        }

        public CompanionBuilder setExpandedWidth(String expandedWidth) {
            this.expandedWidth = expandedWidth;
            return this;
        }

        public CompanionBuilder setHtmlResource(String htmlResource) {
            this.htmlResource = htmlResource;
            return this;
        }

        public CompanionBuilder setIFrameResource(String iFrameResource) {
            this.iFrameResource = iFrameResource;
            return this;
        }

        public CompanionBuilder setId(String id) {
            this.id = id;
            return this;
        }
    }

    /**
     * Reads every field through the builder's static accessors; the two list copies capture the
     * builder's lists at this moment.
     */
    public Companion(CompanionBuilder companionBuilder) {
        this.width = CompanionBuilder.builderWidth(companionBuilder);
        this.height = CompanionBuilder.builderHeight(companionBuilder);
        this.id = CompanionBuilder.builderId(companionBuilder);
        this.assetWidth = CompanionBuilder.builderAssetWidth(companionBuilder);
        this.assetHeight = CompanionBuilder.builderAssetHeight(companionBuilder);
        this.expandedWidth = CompanionBuilder.builderExpandedWidth(companionBuilder);
        this.expandedHeight = CompanionBuilder.builderExpandedHeight(companionBuilder);
        this.apiFramework = CompanionBuilder.builderApiFramework(companionBuilder);
        this.adSlotId = CompanionBuilder.builderAdSlotId(companionBuilder);
        this.staticResource = CompanionBuilder.builderStaticResource(companionBuilder);
        this.iFrameResource = CompanionBuilder.builderIFrameResource(companionBuilder);
        this.htmlResource = CompanionBuilder.builderHtmlResource(companionBuilder);
        this.companionClickThrough = CompanionBuilder.builderClickThrough(companionBuilder);
        // The copy keeps element order, but the elements themselves are the same objects held by
        // the builder.
        this.companionClickTracking = new ArrayList(CompanionBuilder.builderClickTrackings(companionBuilder));
        this.trackingEvents = new ArrayList(CompanionBuilder.builderTrackingEvents(companionBuilder));
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (Companion.class != obj.getClass()) {
            return false;
        }
        Companion companion = (Companion) obj;
        // Compares field by field with Objects.equals, so null matches null. Lists compare element
        // by element in order, so the same tracking URLs in a different order are not equal.
        return Objects.equals(this.width, companion.width) && Objects.equals(this.height, companion.height) && Objects.equals(this.id, companion.id) && Objects.equals(this.assetWidth, companion.assetWidth) && Objects.equals(this.assetHeight, companion.assetHeight) && Objects.equals(this.expandedWidth, companion.expandedWidth) && Objects.equals(this.expandedHeight, companion.expandedHeight) && Objects.equals(this.apiFramework, companion.apiFramework) && Objects.equals(this.adSlotId, companion.adSlotId) && Objects.equals(this.staticResource, companion.staticResource) && Objects.equals(this.iFrameResource, companion.iFrameResource) && Objects.equals(this.htmlResource, companion.htmlResource) && Objects.equals(this.companionClickThrough, companion.companionClickThrough) && Objects.equals(this.companionClickTracking, companion.companionClickTracking) && Objects.equals(this.trackingEvents, companion.trackingEvents);
    }

    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, so equal companions get equal
        // hashes.
        return Objects.hash(new Object[]{this.width, this.height, this.id, this.assetWidth, this.assetHeight, this.expandedWidth, this.expandedHeight, this.apiFramework, this.adSlotId, this.staticResource, this.iFrameResource, this.htmlResource, this.companionClickThrough, this.companionClickTracking, this.trackingEvents});
    }

    public String toString() {
        // String fields are quoted, staticResource and the lists use their own toString, and nulls
        // show as null.
        return "Companion{width='" + this.width + "', height='" + this.height + "', id='" + this.id + "', assetWidth='" + this.assetWidth + "', assetHeight='" + this.assetHeight + "', expandedWidth='" + this.expandedWidth + "', expandedHeight='" + this.expandedHeight + "', apiFramework='" + this.apiFramework + "', adSlotId='" + this.adSlotId + "', staticResource=" + this.staticResource + ", iFrameResource='" + this.iFrameResource + "', htmlResource='" + this.htmlResource + "', companionClickThrough='" + this.companionClickThrough + "', companionClickTracking=" + this.companionClickTracking + ", trackingEvents=" + this.trackingEvents + "}";
    }
}
