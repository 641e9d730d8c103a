/*
 * Describes a non-linear creative: its sizes, expanded sizes, scaling flags, minimum suggested
 * duration, API framework, three resource forms, a click-through target and a list of
 * click-tracking strings. Values are gathered on the nested Builder through chained setters and
 * one add method. build() hands the builder to the constructor, which reads each value through the
 * builder's static getters. Only the click-tracking list is copied on the way; the StaticResource
 * is shared by reference. Nothing is required, so an empty builder yields an object whose scalar
 * fields are null and whose list is empty.
 */
package vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class NonLinear implements Serializable {

	/**
	 * Sizes and durations are stored as given text. Nothing checks that they are numbers or that
	 * the expanded size is at least the normal size.
	 */
	public final String width;

	public final String height;

	public final String expandedWidth;

	public final String expandedHeight;

	public final Boolean scalable;

	public final Boolean maintainAspectRatio;

	public final String minSuggestedDuration;

	public final String apiFramework;

	/**
	 * The static, iframe and HTML resources are three independent fields. The code neither
	 * requires one nor stops all three from being set at once, and each takes part in equality.
	 */
	public final StaticResource staticResource;

	public final String iFrameResource;

	public final String htmlResource;

	public final String nonLinearClickThrough;

	public final ArrayList nonLinearClickTracking;

	public NonLinear(final Builder builder) {

		this.width = Builder.getWidth(builder);
		this.height = Builder.getHeight(builder);
		this.expandedWidth = Builder.getExpandedWidth(builder);
		this.expandedHeight = Builder.getExpandedHeight(builder);
		this.scalable = Builder.getScalable(builder);
		this.maintainAspectRatio = Builder.getMaintainAspectRatio(builder);
		this.minSuggestedDuration = Builder.getMinSuggestedDuration(builder);
		this.apiFramework = Builder.getApiFramework(builder);
		this.staticResource = Builder.getStaticResource(builder);
		this.iFrameResource = Builder.getIFrameResource(builder);
		this.htmlResource = Builder.getHtmlResource(builder);
		this.nonLinearClickThrough = Builder.getNonLinearClickThrough(builder);
		// Copying here means strings added to the builder after build() do not show up in this
		// object. A builder whose public list was set to null makes this line throw
		// NullPointerException.
		this.nonLinearClickTracking = new ArrayList<>(Builder.getNonLinearClickTracking(builder));

	}

	@Override
	public boolean equals(final Object object) {

		if (object == null || NonLinear.class != object.getClass()) {

			return false;

		}

		final NonLinear that = (NonLinear) object;
		// Compares all thirteen fields, including the StaticResource through its own equals and
		// the click-tracking list in order. The same trackers in a different order therefore make
		// the objects unequal.
		return Objects.equals(width, that.width) && Objects.equals(height, that.height) && Objects.equals(expandedWidth, that.expandedWidth) && Objects.equals(expandedHeight, that.expandedHeight) && Objects.equals(scalable, that.scalable) && Objects.equals(maintainAspectRatio, that.maintainAspectRatio) && Objects.equals(minSuggestedDuration, that.minSuggestedDuration) && Objects.equals(apiFramework, that.apiFramework) && Objects.equals(staticResource, that.staticResource) && Objects.equals(iFrameResource, that.iFrameResource) && Objects.equals(htmlResource, that.htmlResource) && Objects.equals(nonLinearClickThrough, that.nonLinearClickThrough) && Objects.equals(nonLinearClickTracking, that.nonLinearClickTracking);

	}

	@Override
	public int hashCode() {

		// Hashes the same fields that equals compares, so objects that are equal also share a hash
		// code.
		return Objects.hash(width, height, expandedWidth, expandedHeight, scalable, maintainAspectRatio, minSuggestedDuration, apiFramework, staticResource, iFrameResource, htmlResource, nonLinearClickThrough, nonLinearClickTracking);

	}

	@Override
	public String toString() {

		return "NonLinear{" + "width='" + width + '\'' + ", height='" + height + '\'' + ", expandedWidth='" + expandedWidth + '\'' + ", expandedHeight='" + expandedHeight + '\'' + ", scalable=" + scalable + ", maintainAspectRatio=" + maintainAspectRatio + ", minSuggestedDuration='" + minSuggestedDuration + '\'' + ", apiFramework='" + apiFramework + '\'' + ", staticResource=" + staticResource + ", iFrameResource='" + iFrameResource + '\'' + ", htmlResource='" + htmlResource + '\'' + ", nonLinearClickThrough='" + nonLinearClickThrough + '\'' + ", nonLinearClickTracking=" + nonLinearClickTracking + '}';

	}

	/**
	 * This builder is not final and needs no constructor arguments, since every value is optional.
	 */
	public static class Builder {

		public String width;
		public String height;
		public String expandedWidth;
		public String expandedHeight;
		public Boolean scalable;
		public Boolean maintainAspectRatio;
		public String minSuggestedDuration;
		public String apiFramework;

		public StaticResource staticResource;

		public String iFrameResource;

		public String htmlResource;

		public String nonLinearClickThrough;

		/**
		 * Starts empty rather than null, so add calls and the constructor's copy work without any
		 * setup.
		 */
		public ArrayList nonLinearClickTracking = new ArrayList<>();

		public static String getWidth(final Builder builder) {

			return builder.width;

		}

		public static String getHeight(final Builder builder) {

			return builder.height;

		}

		public static String getExpandedWidth(final Builder builder) {

			return builder.expandedWidth;

		}

		public static String getExpandedHeight(final Builder builder) {

			return builder.expandedHeight;

		}

		public static Boolean getScalable(final Builder builder) {

			return builder.scalable;

		}

		public static Boolean getMaintainAspectRatio(final Builder builder) {

			return builder.maintainAspectRatio;

		}

		public static String getMinSuggestedDuration(final Builder builder) {

			return builder.minSuggestedDuration;

		}

		public static String getApiFramework(final Builder builder) {

			return builder.apiFramework;

		}

		public static StaticResource getStaticResource(final Builder builder) {

			return builder.staticResource;

		}

		public static String getIFrameResource(final Builder builder) {

			return builder.iFrameResource;

		}

		public static String getHtmlResource(final Builder builder) {

			return builder.htmlResource;

		}

		public static String getNonLinearClickThrough(final Builder builder) {

			return builder.nonLinearClickThrough;

		}

		public static List getNonLinearClickTracking(final Builder builder) {

			return builder.nonLinearClickTracking;

		}

		public Builder setWidth(final String width) {

			this.width = width;
			return this;

		}

		public Builder setHeight(final String height) {

			this.height = height;
			return this;

		}

		public Builder setExpandedWidth(final String expandedWidth) {

			this.expandedWidth = expandedWidth;
			return this;

		}

		public Builder setExpandedHeight(final String expandedHeight) {

			this.expandedHeight = expandedHeight;
			return this;

		}

		public Builder setScalable(final Boolean scalable) {

			this.scalable = scalable;
			return this;

		}

		public Builder setMaintainAspectRatio(final Boolean maintainAspectRatio) {

			this.maintainAspectRatio = maintainAspectRatio;
			return this;

		}

		public Builder setMinSuggestedDuration(final String minSuggestedDuration) {

			this.minSuggestedDuration = minSuggestedDuration;
			return this;

		}

		public Builder setApiFramework(final String apiFramework) {

			this.apiFramework = apiFramework;
			return this;

		}

		/**
		 * StaticResource has only final string fields, so sharing the reference cannot let one
		 * NonLinear change another's resource.
		 */
		public Builder setStaticResource(final StaticResource staticResource) {

			this.staticResource = staticResource;
			return this;

		}

		public Builder setIFrameResource(final String iFrameResource) {

			this.iFrameResource = iFrameResource;
			return this;

		}

		public Builder setHtmlResource(final String htmlResource) {

			this.htmlResource = htmlResource;
			return this;

		}

		public Builder setNonLinearClickThrough(final String nonLinearClickThrough) {

			this.nonLinearClickThrough = nonLinearClickThrough;
			return this;

		}

		/**
		 * Appends rather than replaces, so calling it twice with the same string stores it twice;
		 * duplicates are kept and counted in equality.
		 */
		public Builder addNonLinearClickTracking(final String nonLinearClickTracking) {

			this.nonLinearClickTracking.add(nonLinearClickTracking);
			return this;

		}

		/**
		 * Each call makes a separate object from the builder's current state, so one builder can
		 * be reused to make variants.
		 */
		public NonLinear build() {

			return new NonLinear(this);

		}

	}

}
