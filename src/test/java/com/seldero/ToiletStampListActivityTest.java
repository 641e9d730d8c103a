/*
 * Drives the stamp list screen under Robolectric against the GeoDatabaseHelper and the
 * ServerStandIn that is reset before the test. The test empties and reseeds the stamp table, then
 * builds the list activity from the intent the map screen produces. It then checks the order and
 * count text, that a tap starts the details screen with the downloaded place, and that a long
 * press answered yes removes a stamp and sets the result intent. Every step uses the same database
 * and activity, so each assertion depends on the steps before it.
 */
package com.seldero;

import static com.seldero.MainLooperWait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;


import com.lanrelia.geoobjectmap.GeoDatabaseHelper;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.IdRes;
import com.lanrelia.geoobjectmap.SearchCriteria;
import com.lanrelia.geoobjectmap.YesNoDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ToiletStampListActivityTest {

	private ServerStandIn server;

	/**
	 * Runs before each test: startOnce is called every time and reset() follows, so the test
	 * starts from whatever server state reset() restores.
	 */
	@Before
	public void startServer() {
		server = ServerStandIn.startOnce();
		server.reset();
	}

	@Test
	public void stampsNewestFirstTapOpensPlaceLongPressDeletesAfterYes() throws Exception {
		// Two local stamps of seeded places, stamped as the details screen does, the second later.
		GeoDatabaseHelper db = GeoDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// Removes every stored stamp, because the count assertions below expect exactly the two
		// inserted here; each row is deleted by the time value read from it.
		Cursor old = db.getAllStamps();
		while (old.moveToNext()) {
			db.deleteStampById(GeoDatabaseHelper.readStamp(old).time);
		}
		old.close();
		long older = db.insertStamp("1001", "old name", null);
		// updateStamp fixes the stamp times at 1000 and 2000, and these times set the list order:
		// newest first puts 1004 at position 0 and 1001 at position 1.
		db.updateStamp(older, "1001", "old name", null, 1000L);
		long newer = db.insertStamp("1004", "second", null);
		db.updateStamp(newer, "1004", "second", null, 2000L);

		// The intent comes from the map activity's own method, so the list gets the extras the map
		// screen sends; the map activity is only constructed, never taken through setup.
		Intent intent = Robolectric.buildActivity(ToiletMapActivity.class).get().getIntentToShowMyStampListActivity();
		ToiletStampListActivity stamps = Robolectric.buildActivity(ToiletStampListActivity.class, intent).setup().get();
		ListView list = stamps.findViewById(IdRes.list_view_stamps);
		TextView count = stamps.findViewById(IdRes.text_number_of_stamps);
		// ToiletApplication turns on the favourites wording.
		assertEquals("Favourite spots: 2", count.getText().toString());
		// The ListView holds a wrapping adapter, so the count of real rows is read from the
		// wrapped one.
		assertEquals(2, ((WrapperListAdapter)list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("1004", ((SearchCriteria)list.getItemAtPosition(0)).title);

		// A tap downloads the place, refreshes the stale stamp and opens the place.
		shadowOf(list).performItemClick(1);
		ShadowActivity shadow = shadowOf(stamps);
		// Position 1 is the older stamp, 1001; the tap's work ends in a start-for-result, and
		// waitFor keeps checking until that start is recorded.
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent started = shadow.getNextStartedActivityForResult().intent;
		assertEquals(ToiletInfoActivity.class.getName(), started.getComponent().getClassName());
		GeoObject.MarkerSnapshot place = (GeoObject.MarkerSnapshot)started.getSerializableExtra("geo_info");
		assertEquals("1001", place.name);
		// The stamp, seeded with old text, must now carry the downloaded place's description as
		// its subtitle.
		assertEquals(place.description, db.getStampsByCoordinateId("1001").get(0).subtitle);

		// A long press asks first; yes deletes that stamp.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// The long press goes to position 0, which is 1004; idling the main looper lets the dialog
		// fragment commit so it can be found by its tag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		YesNoDialogFragment ask = (YesNoDialogFragment)stamps.getSupportFragmentManager().findFragmentByTag("tag_yes_no_dialog_for_removing_stamp");
		assertNotNull(ask);
		// Nothing is deleted before the dialog is answered.
		assertEquals(2L, db.getStampCount());
		((AlertDialog)ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Idling after the yes button runs the deletion, so one stamp, 1001, remains and the count
		// text follows.
		assertEquals(1L, db.getStampCount());
		assertTrue(db.getStampsByCoordinateId("1004").isEmpty());
		assertEquals("Favourite spots: 1", count.getText().toString());
		assertTrue(shadow.getResultIntent().getBooleanExtra("is_geo_edited", false));
	}
}
