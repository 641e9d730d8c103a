/*
 * Pairs a creative type with a URL as a small value object. Both values are fixed when the nested
 * Builder is created, and build() copies them into the final fields.
 */
package vast.model;

import java.io.Serializable;
import java.util.Objects;

public final class StaticResource implements Serializable {

	public final String creativeType;

	public final String url;

	public StaticResource(final Builder builder) {

		this.creativeType = Builder.getCreativeType(builder);
		this.url = Builder.getUrl(builder);

	}

	@Override
	public boolean equals(final Object object) {

		if (object == null || StaticResource.class != object.getClass()) {

			return false;

		}

		final StaticResource that = (StaticResource) object;
		return Objects.equals(this.creativeType, that.creativeType) && Objects.equals(this.url, that.url);

	}

	@Override
	public int hashCode() {

		// Follows Objects.hash: with both fields null the result is 31 × (31 × 1 + 0) + 0 = 961.
		return Objects.hash(creativeType, url);

	}

	@Override
	public String toString() {

		// Null fields print as null inside the quotes, for example url: "null".
		return String.format("StaticResource(creativeType: \"%s\", url: \"%s\")", creativeType, url);

	}

	public static final class Builder {

		public final String creativeType;
		public final String url;

		public Builder(final String creativeType, final String url) {

			this.creativeType = creativeType;
			this.url = url;

		}

		public static String getCreativeType(final Builder builder) {

			return builder.creativeType;

		}

		public static String getUrl(final Builder builder) {

			return builder.url;

		}

		public StaticResource build() {

			return new StaticResource(this);

		}

	}

}
