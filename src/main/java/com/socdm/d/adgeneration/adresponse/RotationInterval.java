/*
 * Holds an ad rotation period in milliseconds: non-positive input becomes 0, anything else is
 * clamped between 15000 and 125000.
 */
package com.socdm.d.adgeneration.adresponse;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class RotationInterval {

    public final long inMilliseconds;

    public RotationInterval(long v) {
        if (v <= 0) {
            this.inMilliseconds = 0;
        }
        else {
            // For example 5000 becomes 15000, 30000 stays 30000 and 200000 becomes 125000.
            this.inMilliseconds = Math.min(Math.max(v, 15000), 125000);
        }
    }

    @NonNull
    public static RotationInterval fromJSON(@NonNull JSONObject value) {
        // A missing rotation, or a value getLong cannot read as a number, yields zero instead of
        // an error.
        if (value.has("rotation")) {
            try {
                long rotation = value.getLong("rotation");
                return new RotationInterval(rotation);
            } catch (JSONException error) {
                return zero();
            }
        }
        else {
            return zero();
        }
    }

    @NonNull
    public static RotationInterval zero() {
        return new RotationInterval(0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RotationInterval that = (RotationInterval)o;

        return that.inMilliseconds == this.inMilliseconds;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(inMilliseconds);
    }

    @Override
    @NonNull
    public String toString() {
        return String.valueOf(this.inMilliseconds);
    }
}
