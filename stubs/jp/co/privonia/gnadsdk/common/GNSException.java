// Stand-in for the GNS ad SDK (jp.co.privonia.gnadsdk, not served here): GNSException, an error of
// an ad network adaptee with its code.
package jp.co.privonia.gnadsdk.common;

public class GNSException extends Exception {
    private final int code;

    public GNSException(String adnetworkName, int code, String message, String asid) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
