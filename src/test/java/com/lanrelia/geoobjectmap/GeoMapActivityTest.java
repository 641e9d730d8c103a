/*
 * Runs ToiletMapActivity, held as its GeoMapActivity supertype, against ServerStandIn and checks
 * the map screen's jobs: terms and ads on first start, markers and clusters, filters, name search,
 * pin details, push and link entry points, the operator dialog and the action buttons. Each test
 * marks the first-start dialogs as done, starts the activity and waits for the asynchronous map
 * and downloads with waitFor. Expected positions are read back from server.store().
 */
package com.lanrelia.geoobjectmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.seldero.EditToiletActivity;
import com.seldero.RestroomInfo;
import com.seldero.RestroomPinStyles;
import com.seldero.ToiletInfoActivity;
import com.seldero.ToiletMapActivity;
import com.seldero.ToiletRankingActivity;
import com.seldero.ToiletStampListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerStandIn;

/** The map screen's jobs, from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GeoMapActivityTest {
	private ServerStandIn server;
	private Context context;

	@Before
	public void setUp() {
		server = ServerStandIn.startOnce();
		// The reset runs before every test. Tests that need ad info, a limit or a launch dialog
		// set it on the store afterwards, before starting the activity.
		server.reset();
		context = RuntimeEnvironment.getApplication();
		// Past the first start: terms agreed, pin legend seen.
		context.getSharedPreferences("map", Context.MODE_PRIVATE).edit()
				.putBoolean("is_eula_2.0_agreed", true)
				.putBoolean("is_marker_pins_description_dialog_shown_1.02", true).commit();
	}

	// ---- helpers ----

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives the condition up to 400 rounds. Each round advances the main looper by 50 ms of
		// looper time and sleeps 10 ms of real time so background threads can deliver: about 20 s
		// of looper time and 4 s of sleep in all.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private GeoMapActivity start(Intent intent) throws InterruptedException {
		// Assigning the built ToiletMapActivity to GeoMapActivity needs ToiletMapActivity to
		// extend it. The map field is set asynchronously, so callers can use a.map only after this
		// wait.
		final GeoMapActivity a = Robolectric.buildActivity(ToiletMapActivity.class, intent).setup().get();
		waitFor(() -> a.map != null);
		return a;
	}

	private LatLng place(String id) {
		Map<String, String> p = server.store().place(id);
		// Coordinates are stored as decimal strings under lat and lng; the parsed LatLng is what
		// the tests compare camera targets with.
		return new LatLng(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")));
	}

	/** Moves the camera as the user would and waits for the area's markers. */
	private List<String> browse(final GeoMapActivity a, LatLng target, float zoom) throws InterruptedException {
		// The snapshot lets the wait tell fresh markers apart. The wait ends only when the list is
		// non-empty and differs from before, so moving to an area with identical markers would
		// time out.
		final List<Marker> before = a.map.getMarkers();
		a.map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
		waitFor(() -> !a.map.getMarkers().isEmpty() && !a.map.getMarkers().equals(before));
		return titles(a);
	}

	private static List<String> titles(GeoMapActivity a) {
		List<String> titles = new ArrayList<String>();
		for (Marker m : a.map.getMarkers()) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	private static Marker marker(GeoMapActivity a, String title) {
		for (Marker m : a.map.getMarkers()) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		return null;
	}

	private static Fragment fragment(GeoMapActivity a, String tag) {
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	// ---- jobs ----

	@Test
	public void firstStartAsksForTheTermsAndAgreeingTurnsAnalyticsAndAdsOn() throws Exception {
		// Clearing the map preferences undoes setUp, so the terms and pin legend dialogs come back
		// as on a real first start.
		context.getSharedPreferences("map", Context.MODE_PRIVATE).edit().clear().commit();
		server.store().setAdInfo("admob", 3, 7);
		final GeoMapActivity a = start(new Intent(context, ToiletMapActivity.class));
		assertNotNull(fragment(a, GeoMapActivity.TAG_EULA));
		// the ad choice arrives, but no banner loads before the terms are agreed
		waitFor(() -> a.interstitialTrigger == 3);
		RelativeLayout footer = a.findViewById(IdRes.mapFooterAdParent);
		assertEquals(0, footer.getChildCount());
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(footer.getChildAt(0) instanceof AdView);
		MapApplication app = (MapApplication) a.getApplication();
		assertTrue(app.isEulaAgreed());
		assertTrue(app.isAnalyticsEnabled());
		assertTrue(FirebaseAnalytics.getInstance(a).isAnalyticsCollectionEnabled());
		assertTrue(app.getAdsReady());
		// the pin legend follows once
		assertTrue(fragment(a, GeoMapActivity.TAG_PIN_DESCRIPTION) instanceof RestroomPinStyles);
	}

	@Test
	public void browsingShowsOneMarkerPerPlaceOfTheAreaAndClustersWhenZoomedOut() throws Exception {
		GeoMapActivity a = start(new Intent(context, ToiletMapActivity.class));
		List<String> near = browse(a, place("1008"), 18f);
		assertTrue(near.contains("Central Library Ground Floor"));
		assertFalse(near.contains("Harbour Road Service Area"));
		assertEquals(0.9202f, marker(a, "Central Library Ground Floor").getAnchorV(), 1e-6);

		browse(a, place("1004"), 11f);
		int places = 0;
		boolean clustered = false;
		for (Marker m : a.map.getMarkers()) {
			// Markers with no GeoObject are clusters whose title is the number of places they
			// hold; every other marker counts as one place. For example, two single pins and a
			// cluster titled 5 add up to 7, and the total must equal the store's place count.
			GeoObject g = a.findGeoObject(m);
			clustered |= g == null;
			places += g == null ? Integer.parseInt(m.getTitle()) : 1;
		}
		assertTrue(clustered);
		assertEquals(server.store().placeIds().size(), places);
	}

	@Test
	public void tooManyPlacesInTheAreaIsReported() throws Exception {
		// With a limit of 2, the area around 1004 at zoom 12 is expected to exceed it, so a toast
		// appears and no markers are drawn.
		server.store().setMaxGeoObjects(2);
		GeoMapActivity a = start(new Intent(context, ToiletMapActivity.class));
		a.map.moveCamera(CameraUpdateFactory.newLatLngZoom(place("1004"), 12f));
		waitFor(() -> a.getString(StringRes.tooManyGeoObjects).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.map.getMarkers().isEmpty());
	}

	@Test
	public void tappingAPinShowsItsSummaryAndTheWindowOpensTheDetails() throws Exception {
		GeoMapActivity a = start(new Intent(context, ToiletMapActivity.class));
		browse(a, place("1001"), 18f);
		a.map.clickMarker(marker(a, "Station Square Restroom"));
		View window = ((com.google.android.gms.maps.MapView) a.getSupportFragmentManager().findFragmentById(IdRes.map).getView()).getInfoWindowView();
		assertEquals("Station Square Restroom", ((TextView) window.findViewById(IdRes.infoWindowTitle)).getText().toString());
		assertEquals("05:00 ~ 24:00\n05:00 ~ 24:00", ((TextView) window.findViewById(com.seldero.R.id.view_infoWindow_text_businessHour)).getText().toString());

		window.performClick();
		// getNextStartedActivity pops the recorded intent, so each later call sees the next
		// started screen.
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ToiletInfoActivity.class.getName(), details.getComponent().getClassName());
		// The snapshot's name field carries the place id 1001, not its title.
		assertEquals("1001", ((RestroomInfo.Snapshot) details.getSerializableExtra("geo_info")).name);
		assertEquals("admob", details.getStringExtra("ad_name"));
		// The default passed is true, so this check passes only when the extra is explicitly set
		// to false.
		assertFalse(details.getBooleanExtra("is_show_view_on_map_button", true));
	}

	@Test
	public void facilityAndTimeFiltersGoWithTheNextDownload() throws Exception {
		GeoMapActivity a = start(new Intent(context, ToiletMapActivity.class));
		browse(a, place("1004"), 13f);
		int all = a.getGeoObjects().size();

		a.drawerLayout.openDrawer(a.subMenuGravity);
		ListView facilities = (ListView) a.findViewById(ResourceIds.checkList);
		// Row 12 of the facility list is the one the later asserts treat as parking; getView
		// builds that row so its checkbox can be clicked.
		View parkingRow = facilities.getAdapter().getView(12, null, facilities);
		((CheckBox) parkingRow.findViewById(ResourceIds.checkListCheckBox)).performClick();
		// A one-pixel pan moves the camera so that a new download runs with the filter; the wait
		// then expects fewer places than the unfiltered count.
		a.map.panBy(1, 0);
		waitFor(() -> a.getGeoObjects().size() < all);
		for (GeoObject g : a.getGeoObjects()) {
			assertEquals(1, ((RestroomInfo) g).parking);
		}

		((CheckBox) a.findViewById(ResourceIds.searchTimeCheck)).performClick();
		((ToiletMapActivity) a).onTimeSet("BusinessHourSearchViewParts", null, 3, 0);
		final int parkingOnly = a.getGeoObjects().size();
		a.map.panBy(1, 0);
		waitFor(() -> a.getGeoObjects().size() < parkingOnly);
		for (GeoObject g : a.getGeoObjects()) {
			assertTrue(((RestroomInfo) g).alwaysOpen);
		}
	}

	@Test
	public void searchingByNameListsThePlaceAndTheCameraJumpsToIt() throws Exception {
		GeoMapActivity a = start(new Intent(context, ToiletMapActivity.class));
		browse(a, place("1004"), 13f);
		((EditText) a.findViewById(IdRes.mapSearchInput)).setText("library");
		a.findViewById(IdRes.mapSearchButton).performClick();
		waitFor(() -> fragment(a, GeoMapActivity.TAG_ADDRESS_LIST) != null);
		AlertDialog list = (AlertDialog) ((AddressListDialog) fragment(a, GeoMapActivity.TAG_ADDRESS_LIST)).getDialog();
		assertEquals("Central Library Ground Floor", list.getListView().getAdapter().getItem(0));
		list.getListView().performItemClick(null, 0, 0);
		// Choosing the first entry zooms to 19 on that place and records it as the last opened
		// coordinate id.
		waitFor(() -> a.map.getCameraPosition().zoom == 19f);
		assertEquals(place("1008"), a.map.getCameraPosition().target);
		assertEquals("1008", a.coordinateIdOfLastOpened);
	}

	@Test
	public void pushMessageDialogJumpsToThePlaceAndOpensIt() throws Exception {
		// These are the same extras the messaging service forwards: dialog title and message, plus
		// the coordinate id to jump to.
		Intent push = new Intent(context, ToiletMapActivity.class)
				.putExtra("dialog_title", "New place").putExtra("dialog_message", "See it").putExtra("coordinate_id", "1003");
		GeoMapActivity a = start(push);
		waitFor(() -> fragment(a, GeoMapActivity.TAG_LAUNCH_DIALOG) != null);
		AlertDialog dialog = (AlertDialog) ((LaunchDialogFragment) fragment(a, GeoMapActivity.TAG_LAUNCH_DIALOG)).getDialog();
		// The neutral button jumps to the coordinate. The camera move and the details screen
		// follow asynchronously, hence the two waits.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor(() -> place("1003").equals(a.map.getCameraPosition().target));
		assertEquals(19f, a.map.getCameraPosition().zoom, 0f);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ToiletInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void viewOnMapJumpsWithoutReopeningAndAnUnknownPlaceIsToldOf() throws Exception {
		// A link through the data URI only moves the camera; after a second of looper time, no
		// details screen has been started.
		Intent viewOnMap = new Intent(context, ToiletMapActivity.class).setData(Uri.parse("dummy-scheme://open?coordinateid=1006"));
		GeoMapActivity a = start(viewOnMap);
		waitFor(() -> place("1006").equals(a.map.getCameraPosition().target));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(a).getNextStartedActivity());

		// onNewIntent is called directly with an id the store does not hold, which ends in the
		// geoObjectNotFound toast.
		a.onNewIntent(new Intent(context, ToiletMapActivity.class).setData(Uri.parse("dummy-scheme://open?coordinateid=99999")));
		waitFor(() -> a.getString(StringRes.geoObjectNotFound).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void operatorDialogShowsOncePerNewDialogId() throws Exception {
		// Launch dialog id 7. The last shown id is saved in the launch_dialog preferences, where
		// -1 is only the test's default for a missing key.
		server.store().setLaunchDialog(7, "Maintenance", "Tonight 2-3 am", null);
		GeoMapActivity first = start(new Intent(context, ToiletMapActivity.class));
		waitFor(() -> fragment(first, GeoMapActivity.TAG_LAUNCH_DIALOG) != null);
		assertEquals(7L, context.getSharedPreferences("launch_dialog", Context.MODE_PRIVATE).getLong("last_shown_dialog_id", -1));

		GeoMapActivity second = start(new Intent(context, ToiletMapActivity.class));
		// Two seconds of looper time, a short real sleep for background replies and a final idle
		// give the second start time to show a dialog. None appears, because id 7 was already
		// shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(fragment(second, GeoMapActivity.TAG_LAUNCH_DIALOG));
	}

	@Test
	public void postRankingStampsAndLegendActionsOpenTheirScreensWithTheAdChoice() throws Exception {
		// The server names the network "other", yet the ranking screen receives admob; the trigger
		// 2 and interval 7 pass through unchanged.
		server.store().setAdInfo("other", 2, 7);
		GeoMapActivity a = start(new Intent(context, ToiletMapActivity.class));
		waitFor(() -> a.interstitialInterval == 7);

		a.findViewById(IdRes.mapPostButton).performClick();
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(EditToiletActivity.class.getName(), post.getComponent().getClassName());
		RestroomInfo.Snapshot snapshot = (RestroomInfo.Snapshot) post.getSerializableExtra("geo_info");
		// The post screen gets a snapshot at the current camera target, so a new place starts
		// where the map is centred.
		assertEquals(a.map.getCameraPosition().target, new LatLng(snapshot.latitude, snapshot.longitude));

		a.findViewById(IdRes.mapRankingButton).performClick();
		Intent ranking = shadowOf(a).getNextStartedActivity();
		assertEquals(ToiletRankingActivity.class.getName(), ranking.getComponent().getClassName());
		assertEquals("admob", ranking.getStringExtra("ad_name"));
		assertEquals(2, ranking.getIntExtra("interstitial_trigger", 0));
		assertEquals(7, ranking.getIntExtra("interstitial_interval", 0));

		a.findViewById(IdRes.mapStampsButton).performClick();
		assertEquals(ToiletStampListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(IdRes.mapLegendButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragment(a, GeoMapActivity.TAG_PIN_DESCRIPTION) instanceof RestroomPinStyles);
	}
}
