/*
 * Configures a second ad slot that only loads AdMob. showAd is overridden to load the AdMob banner
 * into the given panel, and every Ad Generation id is null. AdMob sizing follows the clustering
 * setting, as in PrimaryAdBanner.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.socdm.adgeneration.ADG;

public class SecondaryAdBanner extends AdBannerBase {

    // The slot is AdMob only, so showing it loads the AdMob banner into the panel.
    @Override
    public View showAd(Activity activity, RelativeLayout adPanel) {
        loadAdMobBanner(activity, adPanel);
        // Returns the panel's last child, taken to be the view just added, or null when the panel
        // is still empty.
        return adPanel.getChildCount() > 0 ? adPanel.getChildAt(adPanel.getChildCount() - 1) : null;
    }

    @Override
    protected String getAdMobUnitId(Context context) {
        return context.getString(StringRes.c2);
    }

    @Override
    protected String getAdGenerationSiteId(Context context) {
        // nullを返す
        return null;
    }

    @Override
    protected String getAdGenerationAreaId(Context context) {
        // Like the site id, the Ad Generation ids are null because this slot does not use Ad
        // Generation.
        return null;
    }

    @Override
    protected String getAdGenerationPlacementId(Context context) {
        return null;
    }

    @Override
    protected String getAdGenerationLocationId(Context context) {
        return null;
    }

    @Override
    protected ADG.AdFrameSize getFrameSize() {
        return ADG.AdFrameSize.SP;
    }

    @Override
    protected AdSize getAdMobSize(Activity activity, RelativeLayout contentView) {
        boolean isClusteringEnabled =
                ((MapApplication)activity.getApplication()).isClusteringEnabled();
        if (isClusteringEnabled) {
            int adMobWidth;

            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Screen width in dp, such as 1080 px / 3.0 = 360, as the adaptive size needs.
            adMobWidth = (int) (outMetrics.widthPixels / outMetrics.density);

            return AdSize
                    .getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                            activity.getApplicationContext(), adMobWidth);
        } else {
            return AdSize.BANNER;
        }
    }
}
