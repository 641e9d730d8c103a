package com.seldero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStandIn;

/**
 * The start command (README): runs the app under Robolectric as its host, with the server
 * stand-in running: ToiletApplication, then the launcher ToiletMapActivity. Prints what the screen
 * shows, acts as a first user (agrees to the terms, moves the map to the server's first place, taps
 * its pin) and writes the screen to target/map-screen.png.
 *   mvn -B test -Dtest=StartMap
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMap {

	@Test
	public void start() throws Exception {
		// Started before the activity is built, so it is already up when the screen starts; its
		// store is read later to pick the place to visit.
		ServerStandIn server = ServerStandIn.startOnce();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("== " + context.getClass().getName() + " started; launcher " + launcher.getComponent().getClassName()
				+ "; server " + server.serverUrl());
		// setup() runs the activity through its create, start and resume steps, so the map
		// fragment exists before mapOf looks it up.
		ToiletMapActivity screen = Robolectric.buildActivity(ToiletMapActivity.class, launcher).setup().get();
		GoogleMap map = mapOf(screen);
		settle(2000);
		print(screen, map, "first start");

		// instanceof is false on null, so when no dialog was ever shown, or it is not an
		// AlertDialog or no longer showing, the click is skipped.
		Dialog eula = ShadowDialog.getLatestDialog();
		if (eula instanceof android.app.AlertDialog && eula.isShowing()) {
			((android.app.AlertDialog) eula).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
			settle(500);
			System.out.println("== terms agreed");
		}
		// Any DialogFragment still open would otherwise sit over the map in the printout and in
		// the screenshot.
		closeDialogs(screen);

		// Index 0 in the store's own order; an empty store throws here.
		String firstId = server.store().placeIds().get(0);
		Map<String, String> first = server.store().place(firstId);
		// Coordinates are stored as strings; a missing key gives null, which Double.parseDouble
		// rejects with an exception.
		LatLng target = new LatLng(Double.parseDouble(first.get("lat")), Double.parseDouble(first.get("lng")));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14f));
		// A longer wait than the others, so that work started by the camera move can finish before
		// the markers are searched.
		settle(3000);
		for (Marker m : map.getMarkers()) {
			// Pins are matched by title against the place name; every match is clicked, and with
			// no match nothing is tapped but the second printout still runs.
			if (first.get("name").equals(m.getTitle())) {
				map.clickMarker(m);
			}
		}
		settle(1000);
		print(screen, map, "after moving to " + first.get("name") + " and tapping its pin");

		View root = screen.getWindow().getDecorView().getRootView();
		// Uses the root's laid-out size, 720x1280 for the configured 360x640dp at xhdpi; native
		// graphics mode makes draw() produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; FileOutputStream throws if the target directory does
		// not exist.
		File png = new File("target/map-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	private static GoogleMap mapOf(ToiletMapActivity screen) throws InterruptedException {
		// One-element array because the lambda cannot assign a local; the callback fills it.
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(com.lanrelia.geoobjectmap.IdRes.map)).getMapAsync(m -> map[0] = m);
		// Polls at most 100 times 50 ms, about 5 seconds of looper time; if the map never arrives,
		// null is returned and the first use of the map fails.
		for (int i = 0; i < 100 && map[0] == null; i++) {
			settle(50);
		}
		return map[0];
	}

	/** Lets posted work and the app's background downloads run for about the given time. */
	private static void settle(long millis) throws InterruptedException {
		// For 2000 ms this is 40 steps, each moving the looper clock 50 ms and sleeping 10 ms of
		// real time; a value that is not a multiple of 50 rounds up, so 70 gives two steps.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		// Runs whatever is due at the final clock time, including tasks posted during the last
		// sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void closeDialogs(ToiletMapActivity screen) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment) {
				((DialogFragment) f).dismissAllowingStateLoss();
			}
		}
		// The dismissal is posted, so the looper is idled to carry it out before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(ToiletMapActivity screen, GoogleMap map, String when) {
		System.out.println("== screen, " + when + ": camera " + map.getCameraPosition());
		System.out.println("   markers (" + map.getMarkers().size() + "):");
		for (Marker m : map.getMarkers()) {
			System.out.println("     " + m.getTitle() + "  at " + m.getPosition().latitude + ", " + m.getPosition().longitude);
		}
		// Looks up the map's view through the fragment again; the info window line is printed only
		// when that view returns one.
		View window = ((MapView) screen.getSupportFragmentManager().findFragmentById(com.lanrelia.geoobjectmap.IdRes.map).getView()).getInfoWindowView();
		if (window != null) {
			System.out.println("   info window: " + texts(window).trim().replace("\n", " | "));
		}
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
				Dialog d = ((DialogFragment) f).getDialog();
				String text = texts(d.getWindow().getDecorView()).trim().replace("\n", " | ");
				// Dialog text longer than 300 characters is cut to its first 300, followed by
				// "...".
				System.out.println("   dialog " + f.getClass().getSimpleName() + ": " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
			}
		}
	}

	/**
	 * Collects text depth first, one line per non-empty TextView; TextViews "A", "" and "B" give
	 * "A\nB\n", which print trims and joins as "A | B".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			return t.length() > 0 ? t + "\n" : "";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(texts(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
