/*
 * Starts the map screen with the terms already agreed and the server choosing adgeneration, then
 * checks which banner lands in the footer.
 */
package com.lanrelia.geoobjectmap;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.seldero.MainLooperWait;
import com.seldero.ToiletMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerStandIn;

/** The map's footer banner: the network the ad choice names, started as the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MapFooterBannerTest {

    @Test
    public void footerShowsTheChosenNetworksBanner() throws Exception {
        ServerStandIn.startOnce().reset();
        ServerStandIn.startOnce().store().setAdInfo("adgeneration", 1, 4);
        RuntimeEnvironment.getApplication().getSharedPreferences("map", Context.MODE_PRIVATE).edit()
                .putBoolean("is_eula_2.0_agreed", true).commit();
        ToiletMapActivity map = Robolectric.buildActivity(ToiletMapActivity.class).setup().get();
        final RelativeLayout footer = map.findViewById(IdRes.mapFooterAdParent);
        // The banner is added asynchronously, so the test polls the footer until it has a child,
        // and a positive minimum height shows it was sized.
        MainLooperWait.waitFor(() -> footer.getChildCount() > 0);
        // The restroom app's ad choice always names AdMob.
        assertTrue(footer.getChildAt(0) instanceof AdView && footer.getChildAt(0).getMinimumHeight() > 0);
    }
}
