/*
 * Drives the comment timeline under Robolectric against the ServerStandIn, covering paging, likes,
 * reporting, blocking and opening a place in one test. The test posts seventeen comments, and the
 * assertions expect 21 in total, so the first page stops at 20 and "continue" loads the last one.
 * The newest CommentItem is captured once and reused in every later step, so those steps rely on
 * the adapter's object being updated in place. Like and block state is checked in
 * GeoDatabaseHelper, and the report count is read from the server's store.
 */
package com.seldero;

import static com.seldero.MainLooperWait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.DialogFragment;


import com.lanrelia.geoobjectmap.CommentItem;
import com.lanrelia.geoobjectmap.CommentListAdapter;
import com.lanrelia.geoobjectmap.GeoDatabaseHelper;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ToiletTimelineActivityTest {

	private ServerStandIn server;

	@Before
	public void startServer() {
		server = ServerStandIn.startOnce();
		server.reset();
	}

	@Test
	public void timelinePagesLikesReportsBlocksAndOpensPlace() throws Exception {
		// More comments than one page (20) holds.
		for (int i = 0; i < 17; i++) {
			// Posts go through the ranking test's helper as post_comment commands; the last one,
			// "Visit 16", becomes the newest comment.
			ToiletRankingActivityTest.post("cmd", "post_comment", "coodinate_id", "1002", "comment", "Visit " + i, "reputation", "4");
		}
		// Android starts it by an Intent, with the ad extras the app's other screens receive.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToiletTimelineActivity.class)
				.putExtra("ad_name", "admob").putExtra("interstitial_trigger", 0).putExtra("interstitial_interval", 4);
		// The activity is built from an explicit intent carrying the ad extras, not from another
		// screen's method.
		ToiletTimelineActivity timeline = Robolectric.buildActivity(ToiletTimelineActivity.class, intent).setup().get();
		ListView list = timeline.findViewById(ResourceIds.comment_list_view);
		// The ListView wraps its adapter, so the CommentListAdapter is taken out of the wrapper.
		CommentListAdapter adapter = (CommentListAdapter)((WrapperListAdapter)list.getAdapter()).getWrappedAdapter();
		View more = timeline.findViewById(ResourceIds.footer_btn_continue);
		// Loading is asynchronous; once the continue footer shows, the adapter is expected to hold
		// the first page of 20.
		waitFor(() -> more.getVisibility() == View.VISIBLE);
		int firstPage = adapter.getCommentCount();
		assertEquals(20, firstPage);

		// "continue" appends the older page.
		more.performClick();
		// The older page adds one comment, making 21, and the footer is then expected to be
		// hidden.
		waitFor(() -> adapter.getCommentCount() == 21 && more.getVisibility() == View.GONE);
		CommentItem newest = (CommentItem)adapter.getItem(0);
		assertEquals("Visit 16", newest.comment);
		// The order is newest first: index 0 is the last post, and index 20 is a comment the
		// server held before the test posted anything.
		assertEquals("Clean and easy to find.", ((CommentItem)adapter.getItem(20)).comment);

		// Like, then unlike: the local record and the count follow the server.
		GeoDatabaseHelper db = GeoDatabaseHelper.getInstance(timeline);
		// The starting count is kept so both waits can compare against it; they read the same
		// CommentItem's field, so the like handler must update that object.
		int likes = newest.likesOfComment;
		timeline.onClickLikeCommentButton(newest);
		waitFor(() -> db.hasLikeOfComment(newest.commentId) && newest.likesOfComment == likes + 1);
		timeline.onClickLikeCommentButton(newest);
		// The second click undoes the first: the local record goes and the count returns to its
		// starting value.
		waitFor(() -> !db.hasLikeOfComment(newest.commentId) && newest.likesOfComment == likes);
		assertTrue(shadowOf(timeline).getResultIntent().getBooleanExtra("is_geo_edited", false));

		// Report, from the long-press menu's report choice.
		timeline.onCommentReportingRequested(null, newest.commentId);
		// Reporting is asynchronous; the thank-you toast marks the end, after which the server's
		// store must show one report at index 1.
		waitFor(() -> "The comment was reported. Thank you.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store().commentLikesAndReports(newest.commentId)[1]);

		// Block: the long-press menu's first choice asks, and the confirmation stores the block.
		timeline.onCommentOperationSelected(null, 0, newest.commentId);
		// Choice 0 opens the block confirmation, and idling lets the fragment commit before the
		// tag lookup.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment block = (DialogFragment)timeline.getSupportFragmentManager().findFragmentByTag("BlockCommentDialogFragment");
		((AlertDialog)block.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(db.isCommentBlocked(newest.commentId));

		// The commented place opens in the details screen.
		timeline.onClickCommentGeoObjectInfo(newest);
		ShadowActivity shadow = shadowOf(timeline);
		// Opening the place is asynchronous; the started intent's place name must equal the
		// comment's coordinate id.
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent started = shadow.getNextStartedActivityForResult().intent;
		assertEquals(ToiletInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(newest.coordinateId, ((GeoObject.MarkerSnapshot)started.getSerializableExtra("geo_info")).name);
	}
}
