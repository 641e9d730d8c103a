package com.lanrelia.geoobjectmap;

/**
 * The checked errors of the app's server API, one nested class each. An ApiException carries the
 * server's error code, or a message for the user, in both fields; the server-side failures below
 * it can be caught as one ApiException.
 */
public final class ServerErrors {
    private ServerErrors() {
    }

    public static class ApiException extends Exception {
        public final String errorCode;
        public final String message;

        public ApiException(String errorCodeOrMessage) {
            super(errorCodeOrMessage);
            this.errorCode = errorCodeOrMessage;
            this.message = errorCodeOrMessage;
        }
    }

    /** A reply that the server marked as failed. */
    public static class ServerErrorException extends ApiException {
        public ServerErrorException(String errorCode) {
            super(errorCode);
        }
    }

    /** An error element in a server reply, with its error code. */
    public static class ServerException extends ServerErrorException {
        public ServerException(String errorCode) {
            super(errorCode);
        }
    }

    /** The area asked for holds more objects than the server sends at once. */
    public static class TooManyGeoObjectsException extends ServerErrorException {
        public TooManyGeoObjectsException() {
            super("too_many_geo_objects");
        }
    }

    /** A value the user entered cannot be sent; the message says why. */
    public static class ApiInputException extends Exception {
        public final String message;

        public ApiInputException(String message) {
            super(message);
            this.message = message;
        }
    }

    /** The same request was already sent from this device. */
    public static class AlreadyRequestedException extends Exception {
        public AlreadyRequestedException() {
            super("already_requested");
        }
    }
}
