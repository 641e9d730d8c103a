/*
 * Posts, edits and moves places through the real screens, started with the extras the map and the
 * details screen pass, and then checks what ServerStandIn stored. setUp resets the server and
 * marks the terms as agreed and the pin legend as seen, so no first-start dialog gets in the way.
 * Worker-thread submits are awaited with MainLooperWait.waitFor until the screen finishes or a
 * toast appears. The refusal tests check that nothing reaches the server and that the screen stays
 * open. The helpers build intents, download place snapshots by posting forms with the app key,
 * create a JPEG file and search views and markers.
 */
package com.seldero;

import static com.seldero.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lanrelia.geoobjectmap.ApiUrls;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.IdRes;
import com.lanrelia.geoobjectmap.KeyHolder;
import com.lanrelia.geoobjectmap.MultipartUploader;
import com.lanrelia.geoobjectmap.StringRes;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ServerStandIn;

/** Post, edit and move a place against the server stand-in, each started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class EditPlaceTest {
	/**
	 * Shared across the class; setUp resets it before each test.
	 */
	private ServerStandIn server;
	/**
	 * The test application, used for intents, preferences, the cache directory and API URLs.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = ServerStandIn.startOnce();
		// Clears places, pictures and comments stored by earlier tests.
		server.reset();
		// past the first start: terms agreed, pin legend seen
		context.getSharedPreferences("map", Context.MODE_PRIVATE).edit().putBoolean("is_eula_2.0_agreed", true)
				.putBoolean("is_marker_pins_description_dialog_shown_1.02", true).commit();
	}

	@Test
	public void postNewPlace_isStoredWithItsFieldsAndShowsOnTheMap() throws Exception {
		// The map screen is started with a plain intent, as at launch.
		ToiletMapActivity mapScreen = Robolectric.buildActivity(ToiletMapActivity.class, new Intent(context, ToiletMapActivity.class)).setup().get();
		// A one-element array, because the getMapAsync lambda can only assign into an effectively
		// final variable.
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(IdRes.map)).getMapAsync(m -> map[0] = m);
		waitFor(() -> map[0] != null);
		map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.5700, 136.6500), 16f));
		idle();
		// The new place's id is read at index seeded, so this relies on placeIds listing new
		// places after the seeded ones.
		int seeded = server.store().placeIds().size();
		mapScreen.findViewById(IdRes.mapPostButton).performClick();
		Intent post = shadowOf(mapScreen).getNextStartedActivity();
		EditToiletActivity a = open(EditToiletActivity.class, post);
		type(a, IdRes.editName, "Library Lobby");
		type(a, IdRes.editMemo, "Ground floor, by the lifts.");
		a.onTimeSet("bh1_start", null, 9, 0);
		a.onTimeSet("bh1_end", null, 12, 0);
		a.onTimeSet("bh2_start", null, 13, 0);
		a.onTimeSet("bh2_end", null, 1, 30);
		type(a, R.id.activity_editGeoObject_edit_holiday, "Sundays");
		// facility rows: "yes" for the first (youshiki), "no" for the second (squat)
		ListView list = a.findViewById(IdRes.k0);
		((CheckBox) list.getChildAt(0).findViewById(IdRes.g2)).performClick();
		((CheckBox) list.getChildAt(1).findViewById(IdRes.f2)).performClick();
		a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));

		a.findViewById(IdRes.submit).performClick();
		waitFor(() -> a.isFinishing());

		assertEquals(seeded + 1, server.store().placeIds().size());
		String id = server.store().placeIds().get(seeded);
		Map<String, String> p = server.store().place(id);
		assertEquals("Library Lobby", p.get("name"));
		assertEquals("Ground floor, by the lifts.", p.get("memo"));
		assertEquals("09:00:00", p.get("bh1_start"));
		assertEquals("25:30:00", p.get("bh2_end"));
		// The hours were given, so the place is not marked as open 24 hours.
		assertEquals("0", p.get("is_24_hours"));
		assertEquals("Sundays", p.get("holiday"));
		// The g2 box stored "1" for the first row and the f2 box stored "-1" for the second.
		assertEquals("1", p.get("youshiki"));
		assertEquals("-1", p.get("squat"));
		assertEquals(1, server.store().pictureFiles(id).size());
		assertEquals(36.57, Double.parseDouble(p.get("lat")), 1e-6);
		// back on the map, the area is loaded again and the new pin is there
		shadowOf(mapScreen).receiveResult(post, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		waitFor(() -> hasMarker(map[0], "Library Lobby"));
	}

	@Test
	public void editPlace_storesTheChangeAndRemovesTheMarkedPicture() throws Exception {
		// Seeded place 1001 has one server picture, which this test removes.
		RestroomInfo.Snapshot place = download("1001");
		assertEquals(1, place.photos.size());
		// The edit screen is reached only through the details menu, so the intent carries what the
		// details screen puts in.
		EditToiletActivity a = open(EditToiletActivity.class, fromDetails(place, R.id.menu_info_edit));
		// The memo field is pre-filled from the downloaded place.
		assertEquals("By the east exit of the station.", ((EditText) a.findViewById(IdRes.editMemo)).getText().toString());
		type(a, IdRes.editName, "Station Square East");
		// the server picture's thumbnail opens the preview; its delete button marks it for removal
		ViewGroup pictures = a.findViewById(com.lanrelia.geoobjectmap.R.id.picture_container);
		pictures.getChildAt(0).performClick();
		idle();
		// The preview is the first child fragment of the picture fragment.
		androidx.fragment.app.DialogFragment preview = (androidx.fragment.app.DialogFragment)
				a.getSupportFragmentManager().findFragmentById(IdRes.pictureFragment).getChildFragmentManager().getFragments().get(0);
		// Clicks the first ImageButton found depth-first in the preview dialog, which the test
		// takes as its delete button.
		clickImageButton(preview.getDialog().getWindow().getDecorView());
		idle();

		a.findViewById(IdRes.submit).performClick();
		waitFor(() -> a.isFinishing());

		assertEquals("Station Square East", server.store().place("1001").get("name"));
		// A field left untouched keeps its seeded value after the edit.
		assertEquals("05:00:00", server.store().place("1001").get("bh1_start"));
		// The picture marked in the preview is deleted from the server on submit.
		assertTrue(server.store().pictureFiles("1001").isEmpty());
		// The result tells the caller the place changed.
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("is_geo_edited", false));
	}

	@Test
	public void uneditablePlace_detailsScreenOpensNeitherEditNorMovePin() throws Exception {
		RestroomInfo.Snapshot place = download("1005");
		// Place 1005 is uneditable, so the edit menu starts no screen (null) and shows the
		// uneditable toast instead.
		assertEquals(null, fromDetails(place, R.id.menu_info_edit));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.uneditable_geo_object), ShadowToast.getTextOfLatestToast());
		assertEquals(null, fromDetails(place, R.id.menu_info_edit_latlng));
	}

	@Test
	public void placeMadeUneditableMeanwhile_serverRefusalIsReported() throws Exception {
		RestroomInfo.Snapshot place = download("1005");
		// Priority 0 in the snapshot lets the edit screen proceed, while the server's seeded
		// record of 1005 is unchanged and must refuse the submit.
		place.priority = 0;
		EditToiletActivity a = start(EditToiletActivity.class, place, true);
		type(a, IdRes.editName, "Renamed");
		a.findViewById(IdRes.submit).performClick();
		String refused = a.getString(StringRes.uneditableGeoObject);
		waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the screen stays open and the server keeps the old name.
		assertFalse(a.isFinishing());
		assertEquals("Museum Garden Restroom", server.store().place("1005").get("name"));
	}

	@Test
	public void movePin_sendsTheNewPosition() throws Exception {
		EditToiletLaLngActivity a = open(EditToiletLaLngActivity.class, fromDetails(download("1002"), R.id.menu_info_edit_latlng));
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(IdRes.editLatLngMap)).getMapAsync(m -> map[0] = m);
		idle();
		// A map click sets the new pin position before submitting.
		map[0].clickMap(new LatLng(36.5671, 136.6602));
		a.findViewById(IdRes.submitLatLng).performClick();
		waitFor(() -> a.isFinishing());

		// Both coordinates must arrive within 1e-9 of the clicked point.
		assertEquals(36.5671, Double.parseDouble(server.store().place("1002").get("lat")), 1e-9);
		assertEquals(136.6602, Double.parseDouble(server.store().place("1002").get("lng")), 1e-9);
		// Moving the pin changes only the position; the name stays as seeded.
		assertEquals("Castle Park North Gate", server.store().place("1002").get("name"));
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("is_geo_edited", false));
	}

	@Test
	public void timeRangeWithOneEndOnly_isReportedWithoutPosting() throws Exception {
		RestroomInfo created = new RestroomInfo();
		created.position = new LatLng(36.5700, 136.6500);
		int seeded = server.store().placeIds().size();
		EditToiletActivity a = start(EditToiletActivity.class, created.toSnapshot(), false);
		type(a, IdRes.editName, "Half Open");
		// Only bh1_start is set, leaving its range with one end.
		a.onTimeSet("bh1_start", null, 9, 0);
		a.findViewById(IdRes.submit).performClick();
		String message = a.getString(com.lanrelia.geoobjectmap.R.string.timeRangeIncomplete);
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// The post is refused in the app, so the place count stays at the seeded number.
		assertEquals(seeded, server.store().placeIds().size());
	}

	@Test
	public void missingName_isReportedAndNothingIsStored() throws Exception {
		RestroomInfo created = new RestroomInfo();
		created.position = new LatLng(36.5700, 136.6500);
		int seeded = server.store().placeIds().size();
		EditToiletActivity a = start(EditToiletActivity.class, created.toSnapshot(), false);
		// No name was typed, so submit must be refused before posting.
		a.findViewById(IdRes.submit).performClick();
		String message = a.getString(StringRes.noGeoObjectName);
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(seeded, server.store().placeIds().size());
	}

	// ---- helpers ----

	/** The extras the map (post) and the details screen (edit, move pin) put in. */
	private <T extends Activity> T start(Class<T> type, GeoObject.MarkerSnapshot info, Boolean edit) {
		// start builds the intent the way the map does for a new place and the details screen does
		// for an edit; a null edit leaves "is_edit_geo_object" out.
		Intent it = new Intent(context, type);
		it.putExtra("geo_info", info);
		if (edit != null) {
			it.putExtra("is_edit_geo_object", edit.booleanValue());
		}
		it.putExtra("ad_name", "admob");
		it.putExtra("interstitial_trigger", 0);
		it.putExtra("interstitial_interval", 4);
		return open(type, it);
	}

	private <T extends Activity> T open(Class<T> type, Intent it) {
		// Fails here if the intent targets another screen, before the activity is built.
		assertEquals(type.getName(), it.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, it).setup();
		// Lets the start-up work queued on the main looper run before the screen is used.
		idle();
		return c.get();
	}

	/** Opens the details screen as the map does and picks a menu action; the screen it starts, or null. */
	private Intent fromDetails(RestroomInfo.Snapshot place, int menuId) {
		Intent it = new Intent(context, ToiletInfoActivity.class);
		it.putExtra("geo_info", place);
		it.putExtra("ad_name", "admob");
		// The view-on-map button is turned off, as the details screen is opened from the map.
		it.putExtra("is_show_view_on_map_button", false);
		ToiletInfoActivity info = Robolectric.buildActivity(ToiletInfoActivity.class, it).setup().get();
		idle();
		shadowOf(info).clickMenuItem(menuId);
		idle();
		// Null when the menu action started no screen, which the uneditable test relies on.
		return shadowOf(info).getNextStartedActivity();
	}

	private static RestroomInfo.Snapshot download(String id) throws Exception {
		// Returns the first parsed place as a snapshot, the form the screens take in "geo_info".
		List<?> list = ToiletXmlParser.parseGeoObjects(post("cmd", "get_just_one_object", "coodinate_id", id));
		return ((RestroomInfo) list.get(0)).toSnapshot();
	}

	private static InputStream post(String... kv) throws Exception {
		Map<String, String> form = new HashMap<>();
		// Arguments are taken as key and value pairs: kv[0] = kv[1], kv[2] = kv[3] and so on, so
		// an even count is expected.
		for (int i = 0; i < kv.length; i += 2) {
			form.put(kv[i], kv[i + 1]);
		}
		// The key is put last, so it replaces any app_api_key passed in kv.
		form.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
		HttpURLConnection conn = new MultipartUploader().postForm(ApiUrls.getApiUrl(RuntimeEnvironment.getApplication()), form);
		return conn.getInputStream();
	}

	private File jpeg() throws Exception {
		File f = new File(context.getCacheDir(), "camera.jpg");
		// Writes a black 320 × 240 JPEG to camera.jpg in the cache directory; each call overwrites
		// the same file.
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static boolean hasMarker(GoogleMap map, String title) {
		// True as soon as any marker has the given title.
		for (Marker m : map.getMarkers()) {
			if (title.equals(m.getTitle())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first: returns on the first ImageButton whose performClick returns true; false if
	 * there is none.
	 */
	private static boolean clickImageButton(View v) {
		if (v instanceof android.widget.ImageButton) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickImageButton(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void idle() {
		// Runs every task queued on the main looper until it is empty.
		shadowOf(Looper.getMainLooper()).idle();
	}


}
