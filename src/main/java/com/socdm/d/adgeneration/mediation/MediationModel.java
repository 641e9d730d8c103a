/*
 * Wraps a bridging object taken from an Optional and exposes its rotation interval and movie flag
 * to callers in the same package. The constructor throws a checked exception when the Optional is
 * empty, so a built instance always holds an object.
 */
package com.socdm.d.adgeneration.mediation;

import androidx.annotation.NonNull;

import com.socdm.adgeneration.AdBridgingObject;

import jp.obnotia.sscore.type.Optional;

public class MediationModel {

    private final AdBridgingObject adBridgingObject;

    public MediationModel(@NonNull final Optional bridgingObjectOptional) throws MediationModelException {
        try {
            // The cast is unchecked, so a present value of another type surfaces as
            // ClassCastException rather than MediationModelException.
            adBridgingObject = (AdBridgingObject) bridgingObjectOptional.orThrow();
        } catch (Optional.NoValueException e) {
            throw new MediationModelException("AdBridgingObject is not present.");
        }
    }

    final long getRotationMillis() {
        return adBridgingObject.getRotationInMilliseconds();
    }

    final boolean isMediationMovie() {
        return adBridgingObject.isMediationMovie();
    }

    public static final class MediationModelException extends Exception {
        public MediationModelException(final String message) {
            super(message);
        }
    }
}
