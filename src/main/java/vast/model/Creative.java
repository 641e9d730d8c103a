/*
 * Immutable VAST creative holding an ad id, a sequence, and three optional kinds of content:
 * linear, non-linear and companion ads, all set through CreativeBuilder. Nothing ties them
 * together, so a creative may carry all three or none, and build performs no check. Equality, hash
 * and text form cover all five fields.
 */
package vast.model;

import java.io.Serializable;
import java.util.Objects;

public final class Creative implements Serializable {
    public final String adId;
    public final CompanionAds companionAds;
    public final Linear linear;
    public final NonLinear nonLinear;
    /**
     * Kept as the raw string; nothing here parses it as a number, so any ordering by sequence
     * needs conversion by the caller.
     */
    public final String sequence;

    /**
     * Has no explicit constructor, so every field starts null until its setter is called; each
     * setter returns the builder for chaining.
     */
    public static final class CreativeBuilder {
        public String adId;
        public CompanionAds companionAds;
        public Linear linear;
        public NonLinear nonLinear;
        public String sequence;

        public static String builderAdId(CreativeBuilder creativeBuilder) {
            return creativeBuilder.adId;
        }

        public static String builderSequence(CreativeBuilder creativeBuilder) {
            return creativeBuilder.sequence;
        }

        public static Linear builderLinear(CreativeBuilder creativeBuilder) {
            return creativeBuilder.linear;
        }

        public static NonLinear builderNonLinear(CreativeBuilder creativeBuilder) {
            return creativeBuilder.nonLinear;
        }

        public static CompanionAds builderCompanionAds(CreativeBuilder creativeBuilder) {
            return creativeBuilder.companionAds;
        }

        public CreativeBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        /**
         * References are passed as they are, so the built Creative shares its Linear, NonLinear
         * and CompanionAds objects with the builder.
         */
        public Creative build() {
            return new Creative(this);
        }

        public CreativeBuilder setCompanionAds(CompanionAds companionAds) {
            this.companionAds = companionAds;
            return this;
        }

        public CreativeBuilder setLinear(Linear linear) {
            this.linear = linear;
            return this;
        }

        public CreativeBuilder setNonLinear(NonLinear nonLinear) {
            this.nonLinear = nonLinear;
            return this;
        }

        public CreativeBuilder setSequence(String sequence) {
            this.sequence = sequence;
            return this;
        }
    }

    public Creative(CreativeBuilder creativeBuilder) {
        this.adId = CreativeBuilder.builderAdId(creativeBuilder);
        this.sequence = CreativeBuilder.builderSequence(creativeBuilder);
        this.linear = CreativeBuilder.builderLinear(creativeBuilder);
        this.nonLinear = CreativeBuilder.builderNonLinear(creativeBuilder);
        this.companionAds = CreativeBuilder.builderCompanionAds(creativeBuilder);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (Creative.class != obj.getClass()) {
            return false;
        }
        Creative creative = (Creative) obj;
        // Nested parts are compared with their own equals, e.g. two creatives with equal
        // CompanionAds but different sequence strings are not equal.
        return Objects.equals(this.adId, creative.adId) && Objects.equals(this.sequence, creative.sequence) && Objects.equals(this.linear, creative.linear) && Objects.equals(this.nonLinear, creative.nonLinear) && Objects.equals(this.companionAds, creative.companionAds);
    }

    public int hashCode() {
        // Hashes the same five fields, in the same order, that equals compares.
        return Objects.hash(new Object[]{this.adId, this.sequence, this.linear, this.nonLinear, this.companionAds});
    }

    public String toString() {
        return "Creative{adId='" + this.adId + "', sequence='" + this.sequence + "', linear=" + this.linear + ", nonLinear=" + this.nonLinear + ", companionAds=" + this.companionAds + "}";
    }
}
