/*
 * Immutable VAST ad system: a value fixed when the builder is made and an optional version, copied
 * by the constructor through AdSystemBuilder's static accessors.
 */
package vast.model;

import java.io.Serializable;
import java.util.Objects;

public final class AdSystem implements Serializable {
    public final String value;
    public final String version;

    public static final class AdSystemBuilder {
        public final String value;
        public String version;

        /**
         * value is final in the builder, so it can be given only here; version stays null unless
         * setVersion is called.
         */
        public AdSystemBuilder(String value) {
            this.value = value;
        }

        public static String builderVersion(AdSystemBuilder adSystemBuilder) {
            return adSystemBuilder.version;
        }

        public static String builderValue(AdSystemBuilder adSystemBuilder) {
            return adSystemBuilder.value;
        }

        public AdSystem build() {
            return new AdSystem(this);
        }

        public AdSystemBuilder setVersion(String version) {
            this.version = version;
            return this;
        }
    }

    public AdSystem(AdSystemBuilder adSystemBuilder) {
        this.version = AdSystemBuilder.builderVersion(adSystemBuilder);
        this.value = AdSystemBuilder.builderValue(adSystemBuilder);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (AdSystem.class != obj.getClass()) {
            return false;
        }
        AdSystem adSystem = (AdSystem) obj;
        // Equal only if both version and value match, with null matching null.
        return Objects.equals(this.version, adSystem.version) && Objects.equals(this.value, adSystem.value);
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.version, this.value});
    }

    public String toString() {
        // Null fields print as the text null inside quotes, e.g. version='null'.
        return "AdSystem{version='" + this.version + "', value='" + this.value + "'}";
    }
}
