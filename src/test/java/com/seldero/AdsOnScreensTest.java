/*
 * Opens the details, post and ranking screens with the ad extras the map passes ("ad_name",
 * "interstitial_trigger", "interstitial_interval"). The tests check which banners and
 * interstitials appear. Details screens are built from place 1002 downloaded from ServerStandIn,
 * so each screen starts from real server data. Interstitials are counted through
 * InterstitialAd.shownAdUnitIds, whose size grows by one for each one shown. The skip count and
 * last-shown time in the "map" preferences drive the interstitial decisions, and the tests set and
 * read them directly.
 */
package com.seldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.maps.model.LatLng;
import com.lanrelia.geoobjectmap.ApiUrls;
import com.lanrelia.geoobjectmap.DisableAdsOptionStateManager;
import com.lanrelia.geoobjectmap.GeoInfoActivity;
import com.lanrelia.geoobjectmap.IdRes;
import com.lanrelia.geoobjectmap.KeyHolder;
import com.lanrelia.geoobjectmap.MapApplication;
import com.lanrelia.geoobjectmap.MultipartUploader;
import com.lanrelia.geoobjectmap.R;
import com.lanrelia.geoobjectmap.ResourceIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerStandIn;

/** The ads of the details and post screens, started as the map starts them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsOnScreensTest {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The preferences where the interstitial skip count and last-shown time are read by these
     * tests.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("map", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // The framework's day check reads Robolectric's clock; the app stamps real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Clears what earlier tests stored on the shared server.
        ServerStandIn.startOnce().reset();
    }

    /**
     * Downloads place 1002 with get_just_one_object, parses the reply and opens the details screen
     * with its snapshot and the given ad extras, then idles so the ad setup posted at start has
     * run.
     */
    private ToiletInfoActivity openDetails(String adName, int trigger, int interval) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("cmd", "get_just_one_object");
        form.put("coodinate_id", "1002");
        // The key bytes are decoded as UTF-8 and sent as the form's app_api_key.
        form.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
        List<?> places = ToiletXmlParser.parseGeoObjects(
                new MultipartUploader().postForm(ApiUrls.getApiUrl(context), form).getInputStream());
        Intent intent = new Intent(context, ToiletInfoActivity.class)
                .putExtra("geo_info", ((RestroomInfo) places.get(0)).toSnapshot())
                .putExtra("ad_name", adName)
                .putExtra("interstitial_trigger", trigger)
                .putExtra("interstitial_interval", interval);
        ToiletInfoActivity activity = Robolectric.buildActivity(ToiletInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RelativeLayout footer(ToiletInfoActivity a) {
        return a.findViewById(R.id.rlayout_footer_ad_parent);
    }

    private static RelativeLayout rectangle(ToiletInfoActivity a) {
        return a.findViewById(R.id.header_info_rlayout_ad_parent);
    }

    @Test
    public void detailsShowFooterAndRectangleBannersOfTheChosenNetwork() throws Exception {
        ToiletInfoActivity a = openDetails("admob", 1, 4);
        assertTrue(footer(a).getChildAt(0) instanceof AdView);
        assertTrue(rectangle(a).getChildAt(0) instanceof AdView);
        // A minimum height above 0 shows the footer banner was given a size, not only added.
        assertTrue(footer(a).getChildAt(0).getMinimumHeight() > 0);
    }

    @Test
    public void adFreeSubscriptionShowsNoAdsAndItsBroadcastRemovesShownOnes() throws Exception {
        ToiletInfoActivity shown = openDetails("admob", 1, 4);
        // The enabled announcement reaches the open screen, which must remove both banners it
        // already shows.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("disable_ads_option_state_announce")
                .putExtra("is_disable_ads_option_enabled", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, footer(shown).getChildCount() + rectangle(shown).getChildCount());

        // A stored valid, acknowledged subscription makes screens opened later show no banners and
        // no interstitial, even with trigger 0.
        DisableAdsOptionStateManager.saveSubscriptionState(context, new DisableAdsOptionStateManager.SubscriptionState(
                "{\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "sig",
                DisableAdsOptionStateManager.SignatureVerificationState.Valid));
        // The count is taken before opening, so an interstitial shown on opening would make the
        // sizes differ.
        int interstitials = InterstitialAd.shownAdUnitIds().size();
        ToiletInfoActivity adFree = openDetails("admob", 0, 0);
        assertEquals(0, footer(adFree).getChildCount() + rectangle(adFree).getChildCount());
        assertEquals(interstitials, InterstitialAd.shownAdUnitIds().size());
    }

    @Test
    public void interstitialOnOpeningFollowsIntervalSkipCountAndDailyReset() throws Exception {
        // Skip count 0 and a last-shown time exactly one day ago make this the first opening of a
        // new day.
        prefs.edit().putInt("interstitial_ad_skip_number", 0)
                .putLong("interstitial_ad_last_shown_time", System.currentTimeMillis() - DAY).commit();
        int before = InterstitialAd.shownAdUnitIds().size();
        openDetails("admob", 0, 2);
        assertEquals("a new day shows one at once", before + 1, InterstitialAd.shownAdUnitIds().size());
        // Showing an interstitial resets the skip count to 0.
        assertEquals(0, prefs.getInt("interstitial_ad_skip_number", -1));

        openDetails("admob", 0, 2);
        openDetails("admob", 0, 2);
        // Each of the two openings without an interstitial adds one skip: 0 → 1 → 2.
        assertEquals(2, prefs.getInt("interstitial_ad_skip_number", -1));
        openDetails("admob", 0, 2);
        // With the skip count 2 equal to the interval 2, the fourth opening shows one, making two
        // in total.
        assertEquals("the interval is reached", before + 2, InterstitialAd.shownAdUnitIds().size());
        openDetails("admob", 1, 2);
        // Trigger 1 keeps the count at before + 2 even though the interval logic would otherwise
        // apply.
        assertEquals("no interstitial unless the trigger is 0", before + 2, InterstitialAd.shownAdUnitIds().size());
    }

    @Test
    public void closingAnInterstitialRecommendsTheAdFreeOption() throws Exception {
        ((MapApplication) context).launchCount = 1;
        // A last-shown time of 0 lies on an earlier day, so opening shows an interstitial at once,
        // as the daily reset test shows.
        prefs.edit().putLong("interstitial_ad_last_shown_time", 0L).commit();
        ToiletInfoActivity a = openDetails("admob", 0, 4);
        // The recommending dialog is looked up by its tag in the support fragment manager.
        assertNotNull(a.getSupportFragmentManager()
                .findFragmentByTag(GeoInfoActivity.TAG_YES_NO_DIALOG_RECOMMENDING_DISABLE_ADS_OPTION));
    }

    @Test
    public void postingANewPlaceShowsAnInterstitialBeforeTheScreenCloses() throws Exception {
        // A new place carries only a position, as on the post path ("is_edit_geo_object" false).
        RestroomInfo created = new RestroomInfo();
        created.position = new LatLng(36.57, 136.65);
        Intent intent = new Intent(context, EditToiletActivity.class)
                .putExtra("geo_info", created.toSnapshot())
                .putExtra("is_edit_geo_object", false)
                .putExtra("ad_name", "admob")
                .putExtra("interstitial_trigger", 0)
                .putExtra("interstitial_interval", 4);
        EditToiletActivity a = Robolectric.buildActivity(EditToiletActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(IdRes.editName)).setText("Station Hall");
        int before = InterstitialAd.shownAdUnitIds().size();
        a.findViewById(IdRes.submit).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Submitting posts from a worker, so this loop both sleeps and idles the looper until the
        // screen finishes, for up to 10 seconds.
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        // The screen finishes only after showing exactly one interstitial for the post.
        assertEquals(before + 1, InterstitialAd.shownAdUnitIds().size());
    }

    @Test
    public void rankingFooterShowsTheAdMobBanner() {
        Intent intent = new Intent(context, ToiletRankingActivity.class)
                .putExtra("ad_name", "admob")
                .putExtra("interstitial_trigger", 0)
                .putExtra("interstitial_interval", 4);
        ToiletRankingActivity a = Robolectric.buildActivity(ToiletRankingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The ranking screen's footer container is found through ResourceIds instead of R.id.
        RelativeLayout footer = a.findViewById(ResourceIds.footerAdParent);
        assertTrue(footer.getChildAt(0) instanceof AdView && footer.getChildAt(0).getMinimumHeight() > 0);
    }
}
