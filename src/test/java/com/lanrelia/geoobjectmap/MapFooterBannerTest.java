package com.lanrelia.geoobjectmap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.seldero.ToiletMapActivity;
import com.socdm.adgeneration.ADG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerStandIn;

/** The map's footer banner: the network the ad choice names, started as the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MapFooterBannerTest {

    @Test
    public void footerShowsTheChosenNetworksBanner() throws Exception {
        ServerStandIn.startOnce().reset();
        ServerStandIn.startOnce().store().setAdInfo("adgeneration", 1, 4);
        ToiletMapActivity map = Robolectric.buildActivity(ToiletMapActivity.class).setup().get();
        RelativeLayout footer = map.findViewById(IdRes.mapFooterAdParent);
        long end = System.currentTimeMillis() + 10000;
        while (footer.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The restroom app's ad choice always names AdMob.
        assertTrue(footer.getChildAt(0) instanceof AdView && footer.getChildAt(0).getMinimumHeight() > 0);

        ((GeoMapActivity) map).setFooterBannerAd("adgeneration");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(footer.getChildCount() == 1 && footer.getChildAt(0) instanceof ADG
                && footer.getChildAt(0).getMinimumHeight() > 0);
    }
}
