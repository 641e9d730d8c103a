// Stand-in for the GNS ad SDK (jp.co.privonia.gnadsdk, not served here): GNSException, an error of
// an ad network adaptee with its network, code and ad spot id.
package jp.co.privonia.gnadsdk.common;

public class GNSException extends Exception {
    private final String adnetworkName;
    private final int code;
    private final String asid;

    public GNSException(String adnetworkName, int code, String message, String asid) {
        super(message);
        this.adnetworkName = adnetworkName;
        this.code = code;
        this.asid = asid;
    }

    public String getAdnetworkName() {
        return adnetworkName;
    }

    public int getCode() {
        return code;
    }

    public String getAsid() {
        return asid;
    }
}
