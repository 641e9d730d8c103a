/*
 * Checked exception for VAST loading, with factory methods that prefix the message for network,
 * missing-element and parse failures.
 */
package vast.error;

public final class VastException extends Exception {
    public VastException(String message) {
        super(message);
    }

    public VastException(String message, Throwable cause) {
        super(message, cause);
    }

    public static VastException networkError(Throwable cause) {
        // A null cause throws NullPointerException here; a null localized message is appended as
        // the text null.
        return new VastException("Network error: " + cause.getLocalizedMessage(), cause);
    }

    public static VastException noVastElement() {
        return new VastException("No VAST element found in XML");
    }

    public static VastException parseError(String xmlError) {
        return new VastException("VAST parse error: " + xmlError);
    }
}
