/*
 * Plays the mediation host's part for three AdMob adapters. It fills the public fields an adapter
 * reads and records each listener callback as a string in one list, then compares that list with
 * the expected order. The interstitial test loads, then starts, and idles the main looper after
 * each step so that posted callbacks run.
 */
package com.socdm.d.adgeneration.adapter.admob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceChild;
import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Ad Generation's part is played here: it sets up an adapter, loads, shows and hears back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GADAdMobMediationTest {

    /**
     * Both adapters in a test add to this list, so the expected order includes callbacks from
     * each; JUnit makes a new instance, and so a new list, for every test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Gives the adapter a set-up activity as its context, a 320 by 50 FrameLayout as its host
     * layout, and a listener that names each callback in events.
     */
    private ADGNativeInterfaceChild host(ADGNativeInterfaceChild adapter, String adId) {
        adapter.ct = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.adId = adId;
        adapter.layout = new FrameLayout(adapter.ct);
        adapter.width = 320;
        adapter.height = 50;
        adapter.listener = new ADGNativeInterfaceListener() {
            public void onReceiveAd() { events.add("receive"); }
            public void onReceiveAd(Object nativeAd) { events.add("receive native"); }
            public void onClickAd() { events.add("click"); }
            public void onFailedToReceiveAd() { events.add("fail"); }
            public void onCloseInterstitial() { events.add("close"); }
            public void onShowInterstitial() { events.add("show"); }
        };
        return adapter;
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        ADGNativeInterfaceChild adapter = host(new GADAdMobInterstitialMediation(), "unit-1");
        adapter.loadProcess();
        shadowOf(Looper.getMainLooper()).idle();
        adapter.startProcess();
        shadowOf(Looper.getMainLooper()).idle();
        // A receive after loading, then show and close after starting.
        assertEquals(List.of("receive", "show", "close"), events);
    }

    @Test
    public void bannerAndNativeReportLoadsAndFailures() {
        ADGNativeInterfaceChild banner = host(new GADAdMobMediation(), "unit-2");
        banner.loadProcess();
        // The native adapter gets an empty ad id. Across both adapters, exactly one receive and
        // then one fail are expected.
        ADGNativeInterfaceChild nativeAd = host(new GADAdMobAdvancedMediation(), "");
        nativeAd.loadProcess();
        nativeAd.startProcess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("receive", "fail"), events);
        // The banner must have put exactly one view into the layout the host gave it.
        assertEquals(1, banner.layout.getChildCount());
    }
}
