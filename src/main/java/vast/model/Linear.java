/*
 * Describes a linear creative: a duration string, tracking events, one VideoClicks value and media
 * files, built through the nested Builder. build() passes the builder to the constructor, which
 * copies both lists so later builder additions leave built objects unchanged. The VideoClicks
 * reference is shared, not copied.
 */
package vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Linear implements Serializable {

	public final String duration;

	public final ArrayList trackingEvents;

	public final VideoClicks videoClicks;

	public final ArrayList mediaFiles;

	public Linear(final Builder builder) {

		// The duration is kept as the exact text given and nothing parses or checks it. Equality
		// therefore compares the strings, so "00:00:30" and "0:00:30" count as different.
		this.duration = Builder.getDuration(builder);
		this.trackingEvents = new ArrayList<>(Builder.getTrackingEvents(builder));
		this.videoClicks = Builder.getVideoClicks(builder);
		this.mediaFiles = new ArrayList<>(Builder.getMediaFiles(builder));

	}

	@Override
	public boolean equals(final Object object) {

		if (object == null || Linear.class != object.getClass()) {

			return false;

		}

		final Linear that = (Linear) object;
		return Objects.equals(duration, that.duration) && Objects.equals(this.trackingEvents, that.trackingEvents) && Objects.equals(this.videoClicks, that.videoClicks) && Objects.equals(this.mediaFiles, that.mediaFiles);

	}

	@Override
	public int hashCode() {

		return Objects.hash(duration, trackingEvents, videoClicks, mediaFiles);

	}

	@Override
	public String toString() {

		return "Linear{" + "duration='" + duration + '\'' + ", trackingEvents=" + trackingEvents + ", videoClicks=" + videoClicks + ", mediaFiles=" + mediaFiles + '}';

	}

	public static final class Builder {

		public String duration;

		/**
		 * Both lists start empty, so a Linear built without add calls has empty lists rather than
		 * null ones; duration and videoClicks stay null unless set.
		 */
		public ArrayList trackingEvents = new ArrayList<>();

		public VideoClicks videoClicks;

		public ArrayList mediaFiles = new ArrayList<>();

		public static String getDuration(final Builder builder) {

			return builder.duration;

		}

		public static List getTrackingEvents(final Builder builder) {

			return builder.trackingEvents;

		}

		public static VideoClicks getVideoClicks(final Builder builder) {

			return builder.videoClicks;

		}

		public static List getMediaFiles(final Builder builder) {

			return builder.mediaFiles;

		}

		public Builder setDuration(final String duration) {

			this.duration = duration;
			return this;

		}

		public Builder addTrackingEvent(final TrackingEvent trackingEvent) {

			this.trackingEvents.add(trackingEvent);
			return this;

		}

		public Builder setVideoClicks(final VideoClicks videoClicks) {

			this.videoClicks = videoClicks;
			return this;

		}

		public Builder addMediaFile(final MediaFile mediaFile) {

			this.mediaFiles.add(mediaFile);
			return this;

		}

		public Linear build() {

			return new Linear(this);

		}

	}

}
