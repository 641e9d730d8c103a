package tracking;

/**
 * Thrown when a tracking event is made with a null or empty URL.
 */
public final class InvalidUrlException extends Exception {
    public InvalidUrlException(final String message) {
        super(message);
    }
}
