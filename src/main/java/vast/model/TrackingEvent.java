/*
 * Pairs an event name with the URL to call for it. Both are given to the Builder's constructor,
 * which has no setters, and build() copies them into the final fields.
 */
package vast.model;

import java.io.Serializable;
import java.util.Objects;

public final class TrackingEvent implements Serializable {

	public final String event;

	public final String url;

	public TrackingEvent(final Builder builder) {

		this.event = Builder.getEvent(builder);
		this.url = Builder.getUrl(builder);

	}

	@Override
	public boolean equals(final Object object) {

		if (object == null || TrackingEvent.class != object.getClass()) {

			return false;

		}

		final TrackingEvent that = (TrackingEvent) object;
		// Both fields must match, and the event name is compared exactly, so case differences make
		// events unequal.
		return Objects.equals(event, that.event) && Objects.equals(this.url, that.url);

	}

	@Override
	public int hashCode() {

		return Objects.hash(event, url);

	}

	@Override
	public String toString() {

		return "TrackingEvent{" + "event='" + event + '\'' + ", url='" + url + '\'' + '}';

	}

	public static final class Builder {

		public final String event;
		public final String url;

		/**
		 * Neither value is checked, so a null event or URL passes through to the built object.
		 */
		public Builder(final String event, final String url) {

			this.event = event;
			this.url = url;

		}

		public static String getEvent(final Builder builder) {

			return builder.event;

		}

		public static String getUrl(final Builder builder) {

			return builder.url;

		}

		public TrackingEvent build() {

			return new TrackingEvent(this);

		}

	}

}
