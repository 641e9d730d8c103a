/*
 * Configures the main ad slot for AdBannerBase. It supplies the AdMob unit id and the Ad
 * Generation site, area, placement and location ids from resources, with integer resources turned
 * into strings. The AdMob size depends on whether clustering is on in MapApplication.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.socdm.adgeneration.ADG;

public class PrimaryAdBanner extends AdBannerBase {

    @Override
    protected String getAdMobUnitId(Context context) {
        return context.getString(StringRes.t);
    }

    @Override
    protected String getAdGenerationSiteId(Context context) {
        return String.valueOf(
                context.getResources().getInteger(IntegerRes.d));
    }

    @Override
    protected String getAdGenerationAreaId(Context context) {
        return String.valueOf(
                context.getResources().getInteger(IntegerRes.e));
    }

    @Override
    protected String getAdGenerationPlacementId(Context context) {
        return String.valueOf(
                context.getResources().getInteger(IntegerRes.f));
    }

    @Override
    protected String getAdGenerationLocationId(Context context) {
        return context.getString(StringRes.l);
    }

    /**
     * Fixed Ad Generation frame size for this slot.
     */
    @Override
    protected ADG.AdFrameSize getFrameSize() {
        return ADG.AdFrameSize.SP;
    }

    // クラスタリングを考慮
    @Override
    protected AdSize getAdMobSize(Activity activity, RelativeLayout contentView) {
        boolean isClusteringEnabled =
                ((MapApplication)activity.getApplication()).isClusteringEnabled();
        if (isClusteringEnabled) {
            int adMobWidth;

            // 以下でスマホ幅取得可能
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Converts the screen width from pixels to density-independent units for the adaptive
            // banner; for example, 1080 px at density 3.0 gives 360.
            adMobWidth = (int) (outMetrics.widthPixels / outMetrics.density);
            return AdSize
                    .getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                            activity.getApplicationContext(), adMobWidth);
        } else {
            // With clustering off, the fixed standard banner size is used.
            return AdSize.BANNER;
        }
    }
}
