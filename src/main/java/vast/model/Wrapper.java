/*
 * Describes a wrapper ad: its ad system, the URI of the next VAST document, its creatives,
 * impressions and error trackers, and optionally a chained Vast. The nested Builder collects these
 * values, and build() copies its three lists into the new Wrapper. toBuilder() goes the other way,
 * copying the lists back into a fresh Builder so a wrapper can be turned into a new one, for
 * example with a chained Vast set. The chained Vast reference itself is passed along without
 * copying in both directions.
 */
package vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Wrapper implements Serializable {

	public final AdSystem adSystem;

	public final String vastAdTagURI;

	public final ArrayList creatives;

	public final ArrayList impressions;

	public final ArrayList errors;

	/**
	 * Null until set on the builder. It takes part in equals, hashCode and toString, so printing a
	 * wrapper also prints the whole chained document.
	 */
	public final Vast chainedVast;

	public Wrapper(final Builder builder) {

		this.adSystem = Builder.getAdSystem(builder);
		this.vastAdTagURI = Builder.getVastAdTagUri(builder);
		this.creatives = new ArrayList<>(Builder.getCreatives(builder));
		this.impressions = new ArrayList<>(Builder.getImpressions(builder));
		this.errors = new ArrayList<>(Builder.getErrors(builder));
		this.chainedVast = Builder.getChainedVast(builder);

	}

	public List getImpressions() {

		// Returns a copy, while the static getImpressions below returns the stored list itself.
		return new ArrayList<>(impressions);

	}
	public String getVastAdTagUri() {

		return vastAdTagURI;

	}

	@Override
	public boolean equals(final Object object) {

		if (object == null || Wrapper.class != object.getClass()) {

			return false;

		}

		final Wrapper that = (Wrapper) object;
		// Two wrappers with the same URI are unequal if only one has a chained Vast, since that
		// reference is compared too, through Vast's equals.
		return Objects.equals(this.adSystem, that.adSystem) && Objects.equals(this.vastAdTagURI, that.vastAdTagURI) && Objects.equals(this.creatives, that.creatives) && Objects.equals(this.impressions, that.impressions) && Objects.equals(this.errors, that.errors) && Objects.equals(this.chainedVast, that.chainedVast);

	}
	public Vast getChainedVast() {

		return chainedVast;

	}

	@Override
	public int hashCode() {

		return Objects.hash(this.adSystem, this.vastAdTagURI, this.creatives, this.impressions, this.errors, this.chainedVast);

	}

	public Builder toBuilder() {

		return new Builder(this);

	}

	@Override
	public String toString() {

		return "Wrapper{" + "adSystem=" + this.adSystem + ", vastAdTagURI='" + this.vastAdTagURI + '\'' + ", creatives=" + this.creatives + ", impressions=" + this.impressions + ", errors=" + this.errors + ", chainedVast=" + this.chainedVast + '}';

	}

	public static final class Builder {

		public AdSystem adSystem;
		public String vastAdTagURI;

		public ArrayList creatives = new ArrayList<>();

		public ArrayList impressions = new ArrayList<>();

		public ArrayList errors = new ArrayList<>();

		public Vast chainedVast;

		public static AdSystem getAdSystem(final Builder builder) {

			return builder.adSystem;

		}

		public static String getVastAdTagUri(final Builder builder) {

			return builder.vastAdTagURI;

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

		public static Vast getChainedVast(final Builder builder) {

			return builder.chainedVast;

		}

		public Builder setAdSystem(final AdSystem adSystem) {

			this.adSystem = adSystem;
			return this;

		}

		public Builder setVastAdTagUri(final String vastAdTagUri) {

			this.vastAdTagURI = vastAdTagUri;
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

		public Builder setChainedVast(final Vast chainedVast) {

			this.chainedVast = chainedVast;
			return this;

		}

		public Wrapper build() {

			return new Wrapper(this);

		}

		/**
		 * Copies the three lists so additions on this builder leave the source wrapper unchanged;
		 * the ad system and chained Vast are shared references.
		 */
		public Builder(final Wrapper baseWrapper) {

			this.adSystem = Wrapper.getAdSystem(baseWrapper);
			this.vastAdTagURI = Wrapper.getVastAdTagUri(baseWrapper);
			this.creatives = new ArrayList<>(Wrapper.getCreatives(baseWrapper));
			this.impressions = new ArrayList<>(Wrapper.getImpressions(baseWrapper));
			this.errors = new ArrayList<>(Wrapper.getErrors(baseWrapper));
			this.chainedVast = Wrapper.getChainedVast(baseWrapper);

		}

		/**
		 * Starts with null scalars and empty lists. The explicit constructor is needed because
		 * declaring the copy constructor removes the implicit one.
		 */
		public Builder() {

		}

	}

	/**
	 * These static accessors return the stored lists directly, not copies; the copy constructor
	 * relies on them and copies what they return.
	 */
	public static ArrayList getErrors(final Wrapper wrapper) {

		return wrapper.errors;

	}

	public static Vast getChainedVast(final Wrapper wrapper) {

		return wrapper.chainedVast;

	}

	public static AdSystem getAdSystem(final Wrapper wrapper) {

		return wrapper.adSystem;

	}

	public static String getVastAdTagUri(final Wrapper wrapper) {

		return wrapper.vastAdTagURI;

	}

	public static ArrayList getCreatives(final Wrapper wrapper) {

		return wrapper.creatives;

	}

	public static ArrayList getImpressions(final Wrapper wrapper) {

		return wrapper.impressions;

	}

}
