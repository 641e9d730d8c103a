/*
 * Immutable list of Companion entries. Entries are collected through
 * CompanionAdsBuilder.addCompanion and copied into a new ArrayList on build, so later builder
 * additions do not appear in a built instance.
 */
package vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public final class CompanionAds implements Serializable {
    public final ArrayList companions;

    public static final class CompanionAdsBuilder {
        /**
         * Starts empty and only grows through addCompanion; duplicates and nulls are stored as
         * given.
         */
        public final ArrayList companions = new ArrayList();

        public static ArrayList builderCompanions(CompanionAdsBuilder companionAdsBuilder) {
            return companionAdsBuilder.companions;
        }

        public CompanionAdsBuilder addCompanion(Companion companion) {
            this.companions.add(companion);
            return this;
        }

        public CompanionAds build() {
            return new CompanionAds(this);
        }
    }

    public CompanionAds(CompanionAdsBuilder companionAdsBuilder) {
        // A shallow copy: the Companion objects are shared between the builder and the result.
        this.companions = new ArrayList(CompanionAdsBuilder.builderCompanions(companionAdsBuilder));
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (CompanionAds.class != obj.getClass()) {
            return false;
        }
        // Equal when both lists hold equal companions in the same order; two empty lists are
        // equal.
        return Objects.equals(this.companions, ((CompanionAds) obj).companions);
    }

    public int hashCode() {
        return Objects.hashCode(this.companions);
    }

    public String toString() {
        return "CompanionAds{companions=" + this.companions + "}";
    }
}
