/*
 * Immutable VAST error-tracking entry holding a single URL string, set once through
 * ErrorTrackingBuilder.
 */
package vast.model;

import java.io.Serializable;
import java.util.Objects;

public final class ErrorTracking implements Serializable {
    public final String url;

    public static final class ErrorTrackingBuilder {
        public final String url;

        /**
         * The URL is taken as given, with no format check, and null is accepted.
         */
        public ErrorTrackingBuilder(String url) {
            this.url = url;
        }

        public static String builderUrl(ErrorTrackingBuilder errorTrackingBuilder) {
            return errorTrackingBuilder.url;
        }

        public ErrorTracking build() {
            return new ErrorTracking(this);
        }
    }

    public ErrorTracking(ErrorTrackingBuilder errorTrackingBuilder) {
        this.url = ErrorTrackingBuilder.builderUrl(errorTrackingBuilder);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (ErrorTracking.class != obj.getClass()) {
            return false;
        }
        // Equality depends only on url, so two entries with the same URL string are
        // interchangeable as keys.
        return Objects.equals(this.url, ((ErrorTracking) obj).url);
    }

    public int hashCode() {
        // Objects.hashCode gives 0 for a null url, which matches equals treating two null urls as
        // equal.
        return Objects.hashCode(this.url);
    }

    public String toString() {
        return "ErrorTracking{url='" + this.url + "'}";
    }
}
