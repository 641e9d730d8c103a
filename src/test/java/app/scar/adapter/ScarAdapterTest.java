/*
 * Plays Unity Ads' side against ScarAdapter under Robolectric. One test collects signals, loads an
 * interstitial and a rewarded ad, shows both and checks the order of their callbacks. The other
 * test loads with no signals collected and expects only the adapter's error. Every listener and
 * the error handler append to one list. The main looper is idled after loading and after showing,
 * so posted callbacks land before the assertion.
 */
package app.scar.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.scar.adapter.common.ISignalCollectionListener;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import scar.config.AdConfig;

/** Unity Ads' part is played here: it collects signals, loads through the adapter and shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScarAdapterTest {

    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Errors reach this handler, not the listeners, and are recorded by placement id.
     */
    private final ScarAdapter adapter = new ScarAdapter(error -> events.add("error " + error.placementId));

    private final IScarInterstitialAdListenerWrapper interstitialEvents = new IScarInterstitialAdListenerWrapper() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(int errorCode, String errorMessage) { events.add("load failed"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
    };

    private final IScarRewardedAdListenerWrapper rewardedEvents = new IScarRewardedAdListenerWrapper() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(int errorCode, String errorMessage) { events.add("load failed"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdFailedToShow(int errorCode, String errorMessage) { events.add("show failed"); }
        public void onUserEarnedReward() { events.add("reward"); }
        public void onAdClosed() { events.add("closed"); }
    };

    /**
     * Records one event per collection, however many placements are asked for.
     */
    private void collectSignals(String... placementIds) {
        adapter.getSCARSignals(activity, placementIds, new ISignalCollectionListener() {
            public void onSignalsCollected(String signalsJson) { events.add("signals"); }
            public void onSignalsCollectionFailed(String errorMessage) { events.add("no signals"); }
        });
    }

    @Test
    public void interstitialAndRewardedLoadAndShowAfterSignals() {
        // Both placements get collected signals before their loads.
        collectSignals("inter-1", "reward-1");
        adapter.loadInterstitialAd(activity, new AdConfig("inter-1", "unit-1", "ad-string"), interstitialEvents);
        adapter.loadRewardedAd(activity, new AdConfig("reward-1", "unit-2", "ad-string"), rewardedEvents);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.show(activity, "inter-1");
        adapter.show(activity, "reward-1");
        shadowOf(Looper.getMainLooper()).idle();
        // Interstitial events come first because it was shown first. The rewarded ad adds its
        // reward between opening and closing, and no click is expected.
        assertEquals(List.of("signals", "loaded", "loaded", "opened", "closed", "opened", "reward", "closed"), events);
    }

    @Test
    public void loadWithoutSignalsReportsAnError() {
        // No signals were ever collected for reward-2, unlike the placements in the test above.
        adapter.loadRewardedAd(activity, new AdConfig("reward-2", "unit-2", "ad-string"), rewardedEvents);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener hears nothing: neither loaded nor load failed.
        assertEquals(List.of("error reward-2"), events);
    }
}
