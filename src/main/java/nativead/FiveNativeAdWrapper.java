package nativead;

import android.app.Activity;

import com.five_corp.ad.FiveAdNative;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

/**
 * Maps a loaded Five native ad to the assets AdMob shows: title, description, button text,
 * advertiser and the main view.
 */
public final class FiveNativeAdWrapper extends UnifiedNativeAdMapper {

    private final FiveAdNative fiveAdNative;

    public FiveNativeAdWrapper(Activity activity, FiveAdNative fiveAdNative) {
        this.fiveAdNative = fiveAdNative;
    }

    public void mapNativeAd() {
        setHeadline(fiveAdNative.getAdTitle());
        setBody(fiveAdNative.getDescriptionText());
        setCallToAction(fiveAdNative.getButtonText());
        setAdvertiser(fiveAdNative.getAdvertiserName());
        setMediaView(fiveAdNative.getAdMainView());
    }
}
