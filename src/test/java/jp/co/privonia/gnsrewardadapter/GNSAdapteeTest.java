/*
 * Drives three rewarded-video adaptees. Each is set up with an activity, an options bundle, an id,
 * the reward type "coin", the amount 1 and a recording listener. Idling the main looper after
 * setUp and again after show lets posted callbacks run before the recorded sequence is compared.
 */
package jp.co.privonia.gnsrewardadapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAdaptee;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The GNS SDK's part is played here: it sets an adaptee up, shows its ad and hears back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GNSAdapteeTest {

    /**
     * JUnit gives each test a new list; the AppLovin test clears it between its two rounds.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One activity serves every call in a test; the AppLovin test finishes it so that the second
     * show fails.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Failures record the error code, and rewards record data.type, so "reward coin" carries the
     * "coin" passed to setUp.
     */
    private final GNSAdaptee.GNSRewardVideoAdapteeListener listener = new GNSAdaptee.GNSRewardVideoAdapteeListener() {
        public void adapterDidReceiveAd(GNSAdaptee adaptee, GNSVideoRewardData data) { events.add("received"); }
        public void adapterDidShownAd(GNSAdaptee adaptee, GNSVideoRewardData data) { events.add("shown"); }
        public void adapterDidCloseAd(GNSAdaptee adaptee, GNSVideoRewardData data) { events.add("closed"); }
        public void adapterDidFailToLoadAdwithError(GNSAdaptee adaptee, GNSException error) { events.add("failed " + error.getCode()); }
        public void adapterDidRequestImp(GNSAdaptee adaptee) { events.add("imp"); }
        public void adapterDidFinishRequest(GNSAdaptee adaptee) { events.add("finished"); }
        public void didRewardUserWithReward(GNSAdaptee adaptee, GNSVideoRewardData data) { events.add("reward " + data.type); }
    };

    /**
     * Puts the id and media id under the external_link_id and external_link_media_id keys; an
     * empty string stands for no media id.
     */
    private static Bundle options(String id, String mediaId) {
        Bundle options = new Bundle();
        options.putString("external_link_id", id);
        options.putString("external_link_media_id", mediaId);
        return options;
    }

    @Test
    public void unityRewardedVideoLoadsShowsAndRewards() {
        GNSAdapterUnityAdsRewardVideoAd adaptee = new GNSAdapterUnityAdsRewardVideoAd();
        adaptee.setUp(activity, options("game-1", "rewarded-1"), "asid-1", "coin", 1, listener);
        shadowOf(Looper.getMainLooper()).idle();
        adaptee.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Unity's order: received after setUp; then shown, imp, finished, closed and the reward,
        // all after show.
        assertEquals(List.of("received", "shown", "imp", "finished", "closed", "reward coin"), events);
    }

    @Test
    public void appLovinRewardedVideoRewardsAndClosesOrReportsAShowFailure() {
        GNSAdapterAppLovinRewardVideoAd adaptee = new GNSAdapterAppLovinRewardVideoAd();
        adaptee.setUp(activity, options("zone-1", ""), "asid-3", "coin", 1, listener);
        shadowOf(Looper.getMainLooper()).idle();
        adaptee.show();
        shadowOf(Looper.getMainLooper()).idle();
        // AppLovin reports the reward before closed, which is the reverse of Unity's order.
        assertEquals(List.of("received", "reward coin", "closed"), events);

        events.clear();
        adaptee.setUp(activity, options("zone-1", ""), "asid-3", "coin", 1, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is finished after a good setUp, so the load succeeds but show is expected
        // to fail with code 10521.
        activity.finish();
        adaptee.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("received", "failed 10521"), events);
    }

    @Test
    public void adManagerRewardedVideoReportsALoadFailure() {
        // With empty ids, setUp alone is expected to report failure code 80011 and nothing else.
        new GNSAdapterGoogleAdxRewardVideoAd().setUp(activity, options("", ""), "asid-2", "coin", 1, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed 80011"), events);
    }
}
