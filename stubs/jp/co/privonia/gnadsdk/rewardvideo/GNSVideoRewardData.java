// Stand-in for the GNS ad SDK (not served here): GNSVideoRewardData, the reward of a video from an
// ad network.
package jp.co.privonia.gnadsdk.rewardvideo;

public class GNSVideoRewardData {
    public final String adnetworkName;
    public String type;
    public double amount;

    public GNSVideoRewardData(String adnetworkName) {
        this.adnetworkName = adnetworkName;
    }
}
