package scar.config;

/**
 * What Unity Ads asks a SCAR ad for: the placement, the AdMob ad unit and the ad string that goes
 * with the placement's query info.
 */
public class AdConfig {

    private final String placementId;

    private final String adUnitId;

    private final String adString;

    public AdConfig(String placementId, String adUnitId, String adString) {
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.adString = adString;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdString() {
        return adString;
    }

    @Override
    public String toString() {
        return placementId;
    }
}
