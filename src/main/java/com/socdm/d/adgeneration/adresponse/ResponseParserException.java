/*
 * Provides the one checked exception for every parse failure in the response classes, built only
 * through two factories: invalidJSON for unreadable or mistyped input, and keyNotFound for a
 * missing required key.
 */
package com.socdm.d.adgeneration.adresponse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.obnotia.sscore.type.Optional;

public final class ResponseParserException extends Exception {

    /**
     * Holds the key path, for example "impcondition.area", only for keyNotFound; empty otherwise.
     */
    @NonNull
    public final Optional/*<String>*/ key;

    private ResponseParserException(String message) {
        super(message);
        this.key = Optional.empty();
    }

    private ResponseParserException(String message, String key) {
        super(message);
        this.key = Optional.of(key);
    }

    @NonNull
    public static ResponseParserException invalidJSON(@Nullable Throwable cause) {
        if (cause != null) {
            // The cause's text goes into the message; the Throwable is not attached as this
            // exception's cause.
            return new ResponseParserException("Invalid JSON: " + cause);
        }
        else {
            return new ResponseParserException("Invalid JSON");
        }
    }

    @NonNull
    public static ResponseParserException keyNotFound(@NonNull String key) {
        return new ResponseParserException("Key not found: " + key, key);
    }
}
