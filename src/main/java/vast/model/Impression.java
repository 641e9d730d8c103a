/*
 * Immutable VAST impression with a URL fixed when the builder is made and an optional id, built
 * through ImpressionBuilder.
 */
package vast.model;

import java.io.Serializable;
import java.util.Objects;

public final class Impression implements Serializable {
    public final String id;
    public final String url;

    public static final class ImpressionBuilder {
        public String id;
        public final String url;

        /**
         * url is final in the builder and fixed here; id stays null unless setId is called.
         */
        public ImpressionBuilder(String url) {
            this.url = url;
        }

        public static String builderId(ImpressionBuilder impressionBuilder) {
            return impressionBuilder.id;
        }

        public static String builderUrl(ImpressionBuilder impressionBuilder) {
            return impressionBuilder.url;
        }

        public Impression build() {
            return new Impression(this);
        }

        public ImpressionBuilder setId(String id) {
            this.id = id;
            return this;
        }
    }

    public Impression(ImpressionBuilder impressionBuilder) {
        this.id = ImpressionBuilder.builderId(impressionBuilder);
        this.url = ImpressionBuilder.builderUrl(impressionBuilder);
    }

    /**
     * Only url has a getter; id is read through the public field.
     */
    public String getUrl() {
        return this.url;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (Impression.class != obj.getClass()) {
            return false;
        }
        Impression impression = (Impression) obj;
        // Both id and url must match, so the same URL under two different ids gives two distinct
        // impressions.
        return Objects.equals(this.id, impression.id) && Objects.equals(this.url, impression.url);
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.id, this.url});
    }

    public String toString() {
        // A null id or url prints as the text null inside quotes, e.g. id='null'.
        return "Impression{id='" + this.id + "', url='" + this.url + "'}";
    }
}
