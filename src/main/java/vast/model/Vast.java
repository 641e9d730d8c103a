/*
 * Holds a version string and the ordered list of ads, built through the nested Builder.
 * toBuilder() copies an existing Vast into a new Builder so ads can be added or replaced and a
 * fresh Vast built. The original's list stays untouched because each step copies the list.
 */
package vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Vast implements Serializable {

	public final String version;

	public final ArrayList ads;

	public Vast(final Builder builder) {

		this.version = Builder.getVersion(builder);
		this.ads = new ArrayList<>(Builder.getAds(builder));

	}

	public List getAds() {

		return new ArrayList<>(ads);

	}

	@Override
	public boolean equals(final Object object) {

		if (object == null || Vast.class != object.getClass()) {

			return false;

		}

		final Vast that = (Vast) object;
		return Objects.equals(this.version, that.version) && Objects.equals(this.ads, that.ads);

	}

	@Override
	public int hashCode() {

		return Objects.hash(version, ads);

	}

	@Override
	public String toString() {

		return "Vast{" + "version='" + version + '\'' + ", ads=" + ads + '}';

	}

	public Builder toBuilder() {

		return new Builder(this);

	}

	public static final class Builder {

		public String version;

		public ArrayList ads = new ArrayList<>();

		public Builder(final String version) {

			this.version = version;

		}

		/**
		 * Reads the source through the static accessors, which return the internal list, and
		 * copies it so later addAd calls do not reach the source.
		 */
		public Builder(final Vast baseVast) {

			this.version = Vast.getVersion(baseVast);
			this.ads = new ArrayList<>(Vast.getAds(baseVast));

		}

		public static String getVersion(final Builder builder) {

			return builder.version;

		}

		public static List getAds(final Builder builder) {

			return builder.ads;

		}

		public Builder addAd(final Ad ad) {

			this.ads.add(ad);
			return this;

		}

		public Builder setAds(final List ads) {

			// A null argument clears the ads instead of storing null, so the constructor's copy
			// never sees a null list from this path.
			this.ads = (ads != null ? new ArrayList<>(ads) : new ArrayList<Ad>());
			return this;

		}

		public Vast build() {

			return new Vast(this);

		}

	}

	public static String getVersion(final Vast vast) {

		return vast.version;

	}

	public static ArrayList getAds(final Vast vast) {

		return vast.ads;

	}
}
