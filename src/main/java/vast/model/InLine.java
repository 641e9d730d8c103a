/*
 * Holds one inline ad's title, description, ad system and its lists of creatives, impressions and
 * error trackers, assembled through the nested Builder. Callers set scalar values and append list
 * items on a Builder, then call build(). The constructor reads the builder through its static
 * getters and copies each list into a fresh ArrayList. Because of that copy, adding to the same
 * builder after build() does not change an InLine already made, and one builder can produce
 * several independent instances.
 */
package vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class InLine implements Serializable {

	public final String adTitle;

	public final String description;

	public final AdSystem adSystem;

	public final ArrayList impressions;

	public final ArrayList creatives;

	public final ArrayList errors;

	public InLine(final Builder builder) {

		this.adSystem = Builder.getAdSystem(builder);
		this.adTitle = Builder.getAdTitle(builder);
		this.description = Builder.getDescription(builder);
		// The ArrayList copy constructor throws NullPointerException if one of the builder's
		// public list fields was reassigned to null. Untouched builders start with empty lists, so
		// an InLine built with no add calls has three empty lists.
		this.creatives = new ArrayList<>(Builder.getCreatives(builder));
		this.impressions = new ArrayList<>(Builder.getImpressions(builder));
		this.errors = new ArrayList<>(Builder.getErrors(builder));

	}

	public List getImpressions() {

		// Hands out a copy, so a caller's changes to the returned list do not reach the stored
		// impressions; the public field still gives direct access.
		return new ArrayList<>(impressions);

	}

	@Override
	public boolean equals(final Object object) {

		if (object == null || InLine.class != object.getClass()) {

			return false;

		}

		final InLine that = (InLine) object;
		// Lists compare element by element in order, so two ads whose impressions were added in a
		// different order are not equal.
		return Objects.equals(this.adSystem, that.adSystem) && Objects.equals(this.adTitle, that.adTitle) && Objects.equals(this.description, that.description) && Objects.equals(this.creatives, that.creatives) && Objects.equals(this.impressions, that.impressions) && Objects.equals(this.errors, that.errors);

	}

	@Override
	public int hashCode() {

		return Objects.hash(adSystem, adTitle, description, creatives, impressions, errors);

	}

	@Override
	public String toString() {

		return "InLine{" + "adSystem=" + adSystem + ", adTitle='" + adTitle + '\'' + ", description='" + description + '\'' + ", creatives=" + creatives + ", impressions=" + impressions + ", errors=" + errors + '}';

	}

	public static class Builder {

		public AdSystem adSystem;
		public String adTitle;
		public String description;

		public ArrayList creatives = new ArrayList<>();

		public ArrayList impressions = new ArrayList<>();

		public ArrayList errors = new ArrayList<>();

		public static AdSystem getAdSystem(final Builder builder) {

			return builder.adSystem;

		}

		public static String getAdTitle(final Builder builder) {

			return builder.adTitle;

		}

		public static List getCreatives(final Builder builder) {

			return builder.creatives;

		}

		public static List getImpressions(final Builder builder) {

			return builder.impressions;

		}

		public static List getErrors(final Builder builder) {

			return builder.errors;

		}

		public static String getDescription(final Builder builder) {

			return builder.description;

		}

		public Builder setAdSystem(final AdSystem adSystem) {

			this.adSystem = adSystem;
			return this;

		}

		public Builder setAdTitle(final String adTitle) {

			this.adTitle = adTitle;
			return this;

		}

		public Builder addCreative(final Creative creative) {

			this.creatives.add(creative);
			return this;

		}

		public Builder addError(final ErrorTracking error) {

			this.errors.add(error);
			return this;

		}

		public Builder addImpression(final Impression impression) {

			this.impressions.add(impression);
			return this;

		}

		public InLine build() {

			return new InLine(this);

		}

		public Builder setDescription(final String description) {

			this.description = description;
			return this;

		}

	}

}
