// Stand-in for the GNS ad SDK (not served here): GNSVideoRewardException.
package jp.co.privonia.gnadsdk.rewardvideo;

import jp.co.privonia.gnadsdk.common.GNSException;

public class GNSVideoRewardException extends GNSException {
    public GNSVideoRewardException(String adnetworkName, int code, String message, String asid) {
        super(adnetworkName, code, message, asid);
    }
}
