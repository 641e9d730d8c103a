/*
 * Holds the click handling for a linear creative: one click-through target and two lists of
 * strings for click tracking and custom clicks. The nested Builder sets the target and appends to
 * either list. build() passes the builder to the constructor, which copies both lists so builder
 * changes after build() are not seen by the object.
 */
package vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class VideoClicks implements Serializable {

	public final String clickThrough;

	public final ArrayList clickTracking;

	public final ArrayList customClick;

	public VideoClicks(final Builder builder) {

		this.clickThrough = Builder.getClickThrough(builder);
		this.clickTracking = new ArrayList<>(Builder.getClickTracking(builder));
		this.customClick = new ArrayList<>(Builder.getCustomClick(builder));

	}

	@Override
	public boolean equals(final Object object) {

		if (object == null || VideoClicks.class != object.getClass()) {

			return false;

		}

		final VideoClicks that = (VideoClicks) object;
		// List comparison is ordered and keeps duplicates, so adding the same tracking string
		// twice, or in another order, gives an unequal object.
		return Objects.equals(this.clickThrough, that.clickThrough) && Objects.equals(this.clickTracking, that.clickTracking) && Objects.equals(this.customClick, that.customClick);

	}

	@Override
	public int hashCode() {

		return Objects.hash(this.clickThrough, this.clickTracking, this.customClick);

	}

	@Override
	public String toString() {

		return "VideoClicks{" + "clickThrough='" + this.clickThrough + '\'' + ", clickTracking=" + this.clickTracking + ", customClick=" + this.customClick + '}';

	}

	public static final class Builder {

		public String clickThrough;

		/**
		 * Both lists start empty, so a builder given only a click-through yields two empty lists.
		 */
		public ArrayList clickTracking = new ArrayList<>();

		public ArrayList customClick = new ArrayList<>();

		public static String getClickThrough(final Builder builder) {

			return builder.clickThrough;

		}

		public static List getClickTracking(final Builder builder) {

			return builder.clickTracking;

		}

		public static List getCustomClick(final Builder builder) {

			return builder.customClick;

		}

		public Builder setClickThrough(final String clickThrough) {

			this.clickThrough = clickThrough;
			return this;

		}

		public Builder addClickTracking(final String clickTracking) {

			this.clickTracking.add(clickTracking);
			return this;

		}

		public Builder addCustomClick(final String customClick) {

			this.customClick.add(customClick);
			return this;

		}

		public VideoClicks build() {

			return new VideoClicks(this);

		}

	}

}
