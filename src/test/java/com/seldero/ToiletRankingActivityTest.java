package com.seldero;

import static com.seldero.MainLooperWait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.lanrelia.geoobjectmap.ApiUrls;
import com.lanrelia.geoobjectmap.DrawableIds;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.MultipartUploader;
import com.lanrelia.geoobjectmap.ResourceIds;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ToiletRankingActivityTest {

	private ServerStandIn server;

	@Before
	public void startServer() {
		server = ServerStandIn.startOnce();
		// Resetting per test keeps changes that other tests made to the store out of this ranking.
		server.reset();
	}

	@Test
	public void rankingShowsServerOrderAndTapOpensFreshPlace() throws Exception {
		// Started as the map starts it: its hook plus the ad extras.
		Intent intent = Robolectric.buildActivity(ToiletMapActivity.class).get().getIntentToShowRankingActivity();
		intent.putExtra("ad_name", "admob");
		ToiletRankingActivity ranking = Robolectric.buildActivity(ToiletRankingActivity.class, intent).setup().get();
		ListView list = ranking.findViewById(ResourceIds.rankingListView);
		waitFor(() -> list.getAdapter().getCount() > 0);

		// Rows ranked as the server ranks (likes, then average rating), numbered from 1, the bar on
		// the first only, a thumbnail or the placeholder.
		int rows = list.getAdapter().getCount();
		// The list holds at most 20 rows, or every place when the store has fewer.
		assertEquals(Math.min(20, server.store().placeIds().size()), rows);
		boolean sawThumbnail = false;
		double previous = Double.MAX_VALUE;
		for (int i = 0; i < rows; i++) {
			GeoObject place = (GeoObject)list.getAdapter().getItem(i);
			// The store is keyed by the place's name field, which acts as the place id.
			Map<String, String> stored = server.store().place(place.name);
			// Rank key as the test models it: 3 likes with average 4.5 give 34.5, ranked above 2
			// likes with average 5.0 at 25.0; ties pass because the check is <=.
			double score = Integer.parseInt(stored.get("likes_of_geo_object")) * 10 + Double.parseDouble(stored.get("reputation_avg"));
			assertTrue(score <= previous);
			previous = score;
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("No. " + (i + 1), ((TextView)row.findViewById(ResourceIds.rankingItemRank)).getText().toString());
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(ResourceIds.rankingItemBar).getVisibility());
			assertEquals(place.description, ((TextView)row.findViewById(ResourceIds.rankingItemDescription)).getText().toString());
			ImageView image = row.findViewById(ResourceIds.rankingItemImage);
			String photo = place.toSnapshot().getLastPhotoUrl();
			if (photo != null) {
				sawThumbnail = true;
				// A thumbnail is checked through the URL set as the image's tag: the feed item
				// URL, a slash, then the place's last photo.
				assertEquals(ApiUrls.getFeedItemUrl(ranking) + "/" + photo, image.getTag());
			} else {
				// Without a photo, the placeholder is recognised by the resource id its drawable
				// was created from.
				assertEquals(DrawableIds.noImage, shadowOf(image.getDrawable()).getCreatedFromResId());
			}
		}
		assertTrue("the seed has places with photos", sawThumbnail);

		// A tap downloads the place again and opens its details with the ad extras.
		GeoObject listed = (GeoObject)list.getAdapter().getItem(1);
		shadowOf(list).performItemClick(1);
		ShadowActivity shadow = shadowOf(ranking);
		// The details screen opens only after the download, so the test waits for the start rather
		// than checking at once.
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(ToiletInfoActivity.class.getName(), started.intent.getComponent().getClassName());
		GeoObject.MarkerSnapshot shown = (GeoObject.MarkerSnapshot)started.intent.getSerializableExtra("geo_info");
		assertEquals(listed.name, shown.name);
		assertEquals("admob", started.intent.getStringExtra("ad_name"));
		// The downloaded copy replaces the listed object, so the reference at row 1 changes.
		waitFor(() -> list.getAdapter().getItem(1) != listed);

		// The place is commented on the details screen and comes back edited: the list reloads that
		// place without reopening it, and the edit is passed up.
		post("cmd", "post_comment", "coodinate_id", listed.name, "comment", "Edited meanwhile", "reputation", "5");
		// Stands in for the details screen finishing with the edited flag and the snapshot it was
		// given.
		shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("is_geo_edited", true).putExtra("geo_info", shown));
		waitFor(() -> "Edited meanwhile".equals(((GeoObject)list.getAdapter().getItem(1)).primaryLabel));
		assertEquals(listed.name, ((GeoObject)list.getAdapter().getItem(1)).name);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Edited meanwhile", ((TextView)row.findViewById(ResourceIds.rankingItemUser)).getText().toString());
		// The reload must not start another activity.
		assertNull(shadow.peekNextStartedActivityForResult());
		assertTrue(shadow.getResultIntent().getBooleanExtra("is_geo_edited", false));
	}

	/** Sends one command to the server stand-in, as another user's device would. */
	static void post(String... keysAndValues) throws Exception {
		Map<String, String> form = new HashMap<>();
		// Arguments are read as key and value pairs; an odd count throws when the last key has no
		// value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		// Put last, so it replaces any app_api_key given in the arguments.
		form.put("app_api_key", "test");
		// Opening the response stream waits for the server to handle the form; the body is
		// discarded by closing it.
		new MultipartUploader().postForm(ApiUrls.getApiUrl(RuntimeEnvironment.getApplication()), form).getInputStream().close();
	}

}
