/*
 * Immutable VAST ad holding a wrapper part and an inline part, built through AdBuilder. toBuilder
 * copies both into a new builder so a changed copy can be made. Either part may be null, since
 * nothing checks them.
 */
package vast.model;

import java.io.Serializable;
import java.util.Objects;

public final class Ad implements Serializable {
    public final InLine inline;
    public final Wrapper wrapper;

    public static class AdBuilder {
        public InLine inline;
        public Wrapper wrapper;

        public AdBuilder() {
        }

        /**
         * Copies the references to the two parts, not their contents.
         */
        public AdBuilder(Ad ad) {
            this.wrapper = Ad.wrapperOf(ad);
            this.inline = Ad.inlineOf(ad);
        }

        public Ad build() {
            return new Ad(this);
        }

        public AdBuilder setInline(InLine inLine) {
            this.inline = inLine;
            return this;
        }

        public AdBuilder setWrapper(Wrapper wrapper) {
            this.wrapper = wrapper;
            return this;
        }

        public static Wrapper wrapperOf(AdBuilder adBuilder) {
            return adBuilder.wrapper;
        }

        public static InLine inlineOf(AdBuilder adBuilder) {
            return adBuilder.inline;
        }
    }

    public Ad(AdBuilder adBuilder) {
        this.wrapper = AdBuilder.wrapperOf(adBuilder);
        this.inline = AdBuilder.inlineOf(adBuilder);
    }

    public static Wrapper wrapperOf(Ad ad) {
        return ad.wrapper;
    }

    public static InLine inlineOf(Ad ad) {
        return ad.inline;
    }

    public InLine getInline() {
        return this.inline;
    }

    public Wrapper getWrapper() {
        return this.wrapper;
    }

    public AdBuilder toBuilder() {
        return new AdBuilder(this);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Needs an exact class match; only Ad instances get to the field comparison.
        if (Ad.class != obj.getClass()) {
            return false;
        }
        Ad ad = (Ad) obj;
        return Objects.equals(this.wrapper, ad.wrapper) && Objects.equals(this.inline, ad.inline);
    }

    public int hashCode() {
        // Uses the same two fields as equals, and null values are allowed.
        return Objects.hash(new Object[]{this.wrapper, this.inline});
    }

    public String toString() {
        return "Ad{wrapper=" + this.wrapper + ", inline=" + this.inline + "}";
    }
}
