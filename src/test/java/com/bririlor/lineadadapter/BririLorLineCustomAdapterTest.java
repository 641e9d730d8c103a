/*
 * Plays AdMob's mediation side against the adapters backed by the FiveAd SDK under Robolectric,
 * recording each callback as a string in one list. Settings reach every adapter as a JSON string
 * under the parameter key of a Bundle. The first test uses that Bundle both to initialize and to
 * load an interstitial, then shows the ad and checks the callback order. The other tests load with
 * a setting missing and expect one failure message per load, reported at once without idling the
 * looper.
 */
package com.bririlor.lineadadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.five_corp.ad.FiveAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AdMob's part is played here: it starts the adapter, loads through it, shows and hears back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BririLorLineCustomAdapterTest {

    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Puts the settings JSON under the parameter key, the one Bundle entry these tests give the
     * adapters.
     */
    private static Bundle parameter(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", json);
        return bundle;
    }

    @Test
    public void interstitialLoadsThroughFiveAndIsShown() {
        BririLorLineCustomInterstitial adapter = new BririLorLineCustomInterstitial();
        Bundle params = parameter("{\"FIVE_APP_ID\":\"app-1\",\"FIVE_SLOT_ID\":\"slot-1\"}");
        // Initialization takes the same Bundle wrapped in a MediationConfiguration list, so it
        // sees the same app id as the load.
        adapter.initialize(activity, new InitializationCompleteCallback() {
            public void onInitializationSucceeded() { events.add("initialized"); }
            public void onInitializationFailed(String error) { events.add("init failed"); }
        }, List.of(new MediationConfiguration(params)));
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, params),
                new MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>() {
                    // The callback returned here is the one the adapter reports show events to, so
                    // its calls build the rest of the expected list.
                    public MediationInterstitialAdCallback onSuccess(MediationInterstitialAd ad) {
                        events.add("loaded");
                        return new MediationInterstitialAdCallback() {
                            public void reportAdClicked() { events.add("clicked"); }
                            public void reportAdImpression() { events.add("impression"); }
                            public void onAdOpened() { events.add("opened"); }
                            public void onAdClosed() { events.add("closed"); }
                            public void onAdLeftApplication() { events.add("left"); }
                            public void onAdFailedToShow(AdError error) { events.add("show failed"); }
                        };
                    }
                    public void onFailure(AdError error) { events.add("failed"); }
                });
        // Lets the load finish before showing.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // An impression is reported before the ad opens; no click, leave or show failure is
        // expected.
        assertEquals(List.of("initialized", "loaded", "impression", "opened", "closed"), events);
    }

    @Test
    public void everyLoadReportsFailureWhenFiveCannotStart() throws Exception {
        // no FIVE_APP_ID, so the SDK stays unstarted; another test may have started it
        Field config = FiveAd.class.getDeclaredField("config");
        // Setting the static config field to null through reflection puts FiveAd back in its
        // unstarted state for this test.
        config.setAccessible(true);
        config.set(null, null);
        // None of the four loads below is preceded by an initialize call.
        Bundle params = parameter("{\"FIVE_SLOT_ID\":\"slot-1\"}");
        new BririLorLineCustomBanner().loadBannerAd(new MediationBannerAdConfiguration(activity, params, AdSize.BANNER), recording());
        new BririLorLineCustomInterstitial().loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, params), recording());
        new BririLorLineCustomNative().loadNativeAd(new MediationNativeAdConfiguration(activity, params), recording());
        new BririLorLineCustomRewarded().loadRewardedAd(new MediationRewardedAdConfiguration(activity, params), recording());
        // One event per load means each adapter reported exactly once, and synchronously, since
        // the looper is never idled.
        assertEquals(4, events.size());
        for (String event : events) {
            // The event is the first argument, so a failing check names it; a loaded event fails
            // here too.
            assertTrue(event, event.endsWith("FiveSDK is not initialized."));
        }
    }

    /**
     * Generic so one helper fits all four ad formats; onSuccess returns null because no ad is
     * shown.
     */
    private <A, C> MediationAdLoadCallback<A, C> recording() {
        return new MediationAdLoadCallback<A, C>() {
            public C onSuccess(A ad) { events.add("loaded"); return null; }
            public void onFailure(AdError error) { events.add(error.getMessage()); }
        };
    }

    @Test
    public void bannerWithoutSlotIdReportsFailure() {
        // The Bundle has an app id but no slot id, and this load runs with no initialize call.
        new BririLorLineCustomBanner().loadBannerAd(
                new MediationBannerAdConfiguration(activity, parameter("{\"FIVE_APP_ID\":\"app-1\"}"), AdSize.BANNER),
                new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                    public MediationBannerAdCallback onSuccess(MediationBannerAd ad) { events.add("loaded"); return null; }
                    public void onFailure(AdError error) { events.add(error.getMessage()); }
                });
        // The load reports exactly this message and no loaded event.
        assertEquals(List.of("Missing slotId."), events);
    }
}
