/*
 * Describes one media file: its delivery, type and URL plus optional size, codec, bitrate, scaling
 * and API framework attributes. The nested Builder takes the three required values in its
 * constructor and the rest through chained setters. build() passes the builder to the constructor,
 * which reads every value through the builder's static getters. All numeric-looking attributes are
 * kept as strings and the two flags as Boolean objects, so an attribute never set stays null.
 */
package vast.model;

import java.io.Serializable;
import java.util.Objects;

public final class MediaFile implements Serializable {

	public final String delivery;
	public final String type;
	/**
	 * Width, height and the bitrates are strings, so comparison is textual: widths "640" and
	 * "0640" make unequal media files. No numeric range is checked.
	 */
	public final String width;
	public final String height;
	public final String codec;
	public final String id;
	public final String bitrate;
	public final String minBitrate;
	public final String maxBitrate;
	/**
	 * Null means the attribute was not given; equals treats null, false and true as three distinct
	 * values.
	 */
	public final Boolean scalable;
	public final Boolean maintainAspectRatio;
	public final String apiFramework;
	public final String url;

	public MediaFile(final Builder builder) {

		this.delivery = Builder.getDelivery(builder);
		this.type = Builder.getType(builder);
		this.width = Builder.getWidth(builder);
		this.height = Builder.getHeight(builder);
		this.codec = Builder.getCodec(builder);
		this.id = Builder.getId(builder);
		this.bitrate = Builder.getBitrate(builder);
		this.minBitrate = Builder.getMinBitrate(builder);
		this.maxBitrate = Builder.getMaxBitrate(builder);
		this.scalable = Builder.getScalable(builder);
		this.maintainAspectRatio = Builder.getMaintainAspectRatio(builder);
		this.apiFramework = Builder.getApiFramework(builder);
		this.url = Builder.getUrl(builder);

	}

	@Override
	public boolean equals(final Object o) {

		if (o == null || MediaFile.class != o.getClass()) {

			return false;

		}

		final MediaFile that = (MediaFile) o;
		// All thirteen fields take part, so two files differing only in codec are unequal.
		// hashCode uses the same fields, so equal objects get equal hash codes.
		return Objects.equals(delivery, that.delivery) && Objects.equals(type, that.type) && Objects.equals(width, that.width) && Objects.equals(height, that.height) && Objects.equals(codec, that.codec) && Objects.equals(id, that.id) && Objects.equals(bitrate, that.bitrate) && Objects.equals(minBitrate, that.minBitrate) && Objects.equals(maxBitrate, that.maxBitrate) && Objects.equals(scalable, that.scalable) && Objects.equals(maintainAspectRatio, that.maintainAspectRatio) && Objects.equals(apiFramework, that.apiFramework) && Objects.equals(url, that.url);

	}

	@Override
	public int hashCode() {

		return Objects.hash(delivery, type, width, height, codec, id, bitrate, minBitrate, maxBitrate, scalable, maintainAspectRatio, apiFramework, url);

	}

	@Override
	public String toString() {

		return "MediaFile{" + "delivery='" + delivery + '\'' + ", type='" + type + '\'' + ", width='" + width + '\'' + ", height='" + height + '\'' + ", codec='" + codec + '\'' + ", id='" + id + '\'' + ", bitrate='" + bitrate + '\'' + ", minBitrate='" + minBitrate + '\'' + ", maxBitrate='" + maxBitrate + '\'' + ", scalable=" + scalable + ", maintainAspectRatio=" + maintainAspectRatio + ", apiFramework='" + apiFramework + '\'' + ", url='" + url + '\'' + '}';

	}

	public static final class Builder {

		/**
		 * These three are final and have no setters, so a MediaFile always carries the delivery,
		 * type and url passed to the builder's constructor, even when those are null.
		 */
		public final String delivery;
		public final String type;
		public final String url;

		public String width;
		public String height;
		public String codec;
		public String id;
		public String bitrate;
		public String minBitrate;
		public String maxBitrate;
		public Boolean scalable;
		public Boolean maintainAspectRatio;
		public String apiFramework;

		/**
		 * No argument is checked; passing null for any of the three yields a MediaFile with that
		 * field null.
		 */
		public Builder(final String delivery, final String type, final String url) {

			this.delivery = delivery;
			this.type = type;
			this.url = url;

		}

		public static String getDelivery(final Builder builder) {

			return builder.delivery;

		}

		public static String getType(final Builder builder) {

			return builder.type;

		}

		public static String getWidth(final Builder builder) {

			return builder.width;

		}

		public static String getHeight(final Builder builder) {

			return builder.height;

		}

		public static String getCodec(final Builder builder) {

			return builder.codec;

		}

		public static String getId(final Builder builder) {

			return builder.id;

		}

		public static String getBitrate(final Builder builder) {

			return builder.bitrate;

		}

		public static String getMinBitrate(final Builder builder) {

			return builder.minBitrate;

		}

		public static String getMaxBitrate(final Builder builder) {

			return builder.maxBitrate;

		}

		public static Boolean getScalable(final Builder builder) {

			return builder.scalable;

		}

		public static Boolean getMaintainAspectRatio(final Builder builder) {

			return builder.maintainAspectRatio;

		}

		public static String getApiFramework(final Builder builder) {

			return builder.apiFramework;

		}

		public static String getUrl(final Builder builder) {

			return builder.url;

		}

		/**
		 * Each setter overwrites the earlier value and returns the same builder for chaining;
		 * calling one twice keeps only the second value.
		 */
		public Builder setWidth(final String width) {

			this.width = width;
			return this;

		}

		public Builder setHeight(final String height) {

			this.height = height;
			return this;

		}

		public Builder setCodec(final String codec) {

			this.codec = codec;
			return this;

		}

		public Builder setId(final String id) {

			this.id = id;
			return this;

		}

		public Builder setBitrate(final String bitrate) {

			this.bitrate = bitrate;
			return this;

		}

		public Builder setMinBitrate(final String minBitrate) {

			this.minBitrate = minBitrate;
			return this;

		}

		public Builder setMaxBitrate(final String maxBitrate) {

			this.maxBitrate = maxBitrate;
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

		public Builder setApiFramework(final String apiFramework) {

			this.apiFramework = apiFramework;
			return this;

		}

		/**
		 * Can be called repeatedly: each call makes a new MediaFile from the builder's current
		 * values, and later setter calls do not affect files already built.
		 */
		public MediaFile build() {

			return new MediaFile(this);

		}

	}

}
