/*
 * Tests the place details screen against ServerStandIn: the header, comments and paging, posting
 * with pictures, icons, picture previews and viewers, likes, reports, blocks, removal requests,
 * stamps, share, navigation and view on map. Each screen is opened with a snapshot freshly
 * downloaded through get_just_one_object. open then waits until the comment list has loaded or the
 * no-comment footer shows. setUp resets the server and clears GeoDatabaseHelper's static instance,
 * so favourites and stamps start empty in every test. Server state is checked through
 * server.store(), and screen state through the wrapped CommentListAdapter and view texts.
 */
package com.seldero;

import static com.seldero.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanrelia.geoobjectmap.ApiUrls;
import com.lanrelia.geoobjectmap.CommentItem;
import com.lanrelia.geoobjectmap.CommentLikeParser;
import com.lanrelia.geoobjectmap.CommentListAdapter;
import com.lanrelia.geoobjectmap.GeoDatabaseHelper;
import com.lanrelia.geoobjectmap.GeoObjectLikeParser;
import com.lanrelia.geoobjectmap.IdRes;
import com.lanrelia.geoobjectmap.KeyHolder;
import com.lanrelia.geoobjectmap.MultipartUploader;
import com.lanrelia.geoobjectmap.NetworkPictureViewActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerStandIn;

/** The place details screen and its comments, opened as the map opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {
	/**
	 * The shared server, reset in setUp before each test.
	 */
	private ServerStandIn server;
	private final Context context = RuntimeEnvironment.getApplication();

	/** The same app with the stamp rally on (stamps need the position instead of being favourites). */
	public static class StampRallyApplication extends ToiletApplication {
		@Override
		public boolean isOfflineMapEnabled() {
			return false;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = ServerStandIn.startOnce();
		server.reset();
		// the local database helper is a process-wide singleton: each test gets its own
		Field instance = GeoDatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void showDetails_headerHistogramHoursHolidayFacilitiesAndAccessCount() throws Exception {
		// 1003 is opened first, and then 1001 shows its own title on a separate screen.
		ToiletInfoActivity a = open("1003");
		assertEquals("Riverside Walk Toilet", text(a, R.id.header_info_txt_title));
		a = open("1001");
		assertEquals("Station Square Restroom", text(a, R.id.header_info_txt_title));
		// From the seeded comments of 1001, the histogram holds one rating of 4, one of 5 and none
		// of 1.
		assertEquals(1, ((ProgressBar) a.findViewById(R.id.header_info_pbar_rank_4)).getProgress());
		assertEquals(1, ((ProgressBar) a.findViewById(R.id.header_info_pbar_rank_5)).getProgress());
		assertEquals("0", text(a, R.id.header_info_txt_count_1));
		// Both opening ranges are shown, one per line.
		assertEquals("05:00 ~ 24:00\n05:00 ~ 24:00", text(a, R.id.view_list_header_comment_textBusinessHour));
		assertEquals("None", text(a, R.id.view_list_header_comment_textHoliday));
		assertEquals("Wide stalls, good for a pram.", text(a, R.id.view_list_header_comment_textOtherMemo));
		assertTrue(((GridView) a.findViewById(R.id.view_list_header_comment_gridView_threechoice)).getAdapter().getCount() > 0);
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.header_info_horizontal_layout_picture_list)).getChildCount());
		// The access is counted on the server after opening, so the test waits for it rather than
		// reading it at once.
		waitFor(() -> server.store().accessCount("1001") == 1);
	}

	@Test
	public void listComments_andLoadMore() throws Exception {
		// 21 comments are posted straight to the server, one more than the screen loads at first.
		for (int i = 0; i < 21; i++) {
			post("cmd", "post_comment", "coodinate_id", "1003", "comment", "note " + i, "reputation", "3", "user_name", "U");
		}
		ToiletInfoActivity a = open("1003");
		// The first page holds 20 comments, newest first, so "note 20" is at position 0.
		assertEquals(20, comments(a).getCommentCount());
		assertEquals("note 20", item(a, 0).comment);
		View more = a.findViewById(R.id.footer_info_btn_continue);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Loading more fetches the one remaining comment, "note 0", at position 20, and the button
		// is hidden since nothing is left.
		more.performClick();
		waitFor(() -> comments(a).getCommentCount() == 21);
		assertEquals("note 0", item(a, 20).comment);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void refresh_reloadsCommentsAndHeader() throws Exception {
		ToiletInfoActivity a = open("1003");
		assertEquals(View.VISIBLE, a.findViewById(R.id.footer_text_no_comment).getVisibility());
		post("cmd", "post_comment", "coodinate_id", "1003", "comment", "Fresh", "reputation", "2", "user_name", "U");
		shadowOf(a).clickMenuItem(R.id.menu_info_refresh);
		// Refreshing must reload both the list and the header count for reputation 2.
		waitFor(() -> comments(a).getCommentCount() == 1 && "1".equals(text(a, R.id.header_info_txt_count_2)));
		assertEquals("Fresh", item(a, 0).comment);
		// The result intent is set after the refresh, so the test waits for it.
		waitFor(() -> shadowOf(a).getResultIntent() != null);
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("is_geo_edited", false));
	}

	@Test
	public void postComment_withRatingNameIconAndFivePictures_arrivesAtTheServer() throws Exception {
		ToiletInfoActivity a = open("1003");
		// The switcher button shows the comment form.
		a.findViewById(R.id.imgbtn_fragment_switcher).performClick();
		idle();
		((EditText) a.findViewById(IdRes.user_name_edit)).setText("Nao");
		((EditText) a.findViewById(IdRes.comment_edit)).setText("Spotless today.");
		((android.widget.Spinner) a.findViewById(IdRes.reputation_spinner)).setSelection(0);
		for (int i = 0; i < 5; i++) {
			a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(320, 240, false))));
		}
		assertEquals(View.INVISIBLE, a.findViewById(IdRes.add_picture_button).getVisibility());
		a.findViewById(IdRes.post_comment_button).performClick();
		waitFor(() -> server.store().commentTexts("1003").contains("Spotless today."));
		assertEquals(5, server.store().pictureFiles("1003").size());
		waitFor(() -> comments(a).getCommentCount() == 1);
		CommentItem posted = item(a, 0);
		assertEquals("5", posted.reputation);
		assertEquals("Nao", posted.userName);
		// No icon was chosen in this test, and the posted comment carries user_icon_young_man_01.
		assertEquals("user_icon_young_man_01", posted.userIconName);
		assertEquals(5, posted.pictures.size());
		// The comment field is emptied after a successful post.
		assertEquals("", ((EditText) a.findViewById(IdRes.comment_edit)).getText().toString());
	}

	@Test
	public void chooseUserIcon() throws Exception {
		ToiletInfoActivity a = open("1003");
		a.findViewById(R.id.imgbtn_fragment_switcher).performClick();
		ImageView icon = a.findViewById(IdRes.user_icon_view);
		icon.performClick();
		idle();
		GridView grid = (GridView) findView(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), GridView.class);
		// Picking grid position 3 sets user_icon_old_woman_01 on the icon view.
		grid.performItemClick(null, 3, 3);
		idle();
		assertEquals(R.drawable.user_icon_old_woman_01, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unknownStoredIcon_showsTheDefaultAndSurvivesARotation() throws Exception {
		// A stored icon name with no drawable behind it.
		context.getSharedPreferences("map", Context.MODE_PRIVATE).edit().putString("user_icon_name", "no_such_icon").commit();
		ActivityController<ToiletInfoActivity> details = Robolectric.buildActivity(ToiletInfoActivity.class, intentFor("1003")).setup();
		// recreate rebuilds the activity as a rotation would, and the default icon must still show
		// afterwards.
		ToiletInfoActivity rotated = details.recreate().get();
		waitFor(() -> comments(rotated).getCommentCount() > 0
				|| rotated.findViewById(R.id.footer_text_no_comment).getVisibility() == View.VISIBLE);
		ImageView icon = rotated.findViewById(IdRes.user_icon_view);
		assertEquals(R.drawable.user_icon_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void attachPreviewAndRemovePicture_resizedAndTurnedUpright() throws Exception {
		ToiletInfoActivity a = open("1003");
		a.findViewById(R.id.imgbtn_fragment_switcher).performClick();
		// the camera writes to the Uri it was given, a picture stored sideways (EXIF: turn 90 degrees)
		a.onUriToSaveCameraImageGenerated(Uri.fromFile(jpeg(2400, 1200, true)));
		a.onActivityResult(2, Activity.RESULT_OK, null);
		ViewGroup row = a.findViewById(IdRes.picture_layout);
		assertEquals(2, row.getChildCount());
		// The first child is the attached picture, and its tag holds the path of the resized file.
		File resized = new File((String) row.getChildAt(0).getTag());
		// A 2400 × 1200 file turned 90 degrees is 1200 × 2400 upright, and halving gives the 600 ×
		// 1200 checked here.
		assertEquals(600, ImageIO.read(resized).getWidth());
		assertEquals(1200, ImageIO.read(resized).getHeight());
		row.getChildAt(0).performClick();
		idle();
		View preview = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
		findView(preview, android.widget.ImageButton.class).performClick();
		idle();
		assertEquals(1, row.getChildCount());
		// Removing the picture also deletes its resized file.
		assertFalse(resized.exists());
	}

	@Test
	public void viewPicturesOfThePlaceAndOfAComment() throws Exception {
		ToiletInfoActivity a = open("1001");
		((ViewGroup) a.findViewById(R.id.header_info_horizontal_layout_picture_list)).getChildAt(0).performClick();
		Intent shown = shadowOf(a).getNextStartedActivity();
		NetworkPictureViewActivity viewer = Robolectric.buildActivity(NetworkPictureViewActivity.class, shown).setup().get();
		ViewPager pager = viewer.findViewById(R.id.network_picture_pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// Place 1001 has one picture, shown at index 0 and loaded at full size.
		assertTrue(showsFullSize(pager, "1001"));

		postWithPictures("1003", 2);
		ToiletInfoActivity b = open("1003");
		ViewGroup thumbs = comments(b).getView(0, null, list(b)).findViewById(IdRes.comment_thumbnail_layout);
		// The second thumbnail of the comment opens the viewer at page 1 of 2.
		thumbs.getChildAt(1).performClick();
		// The comment row starts the viewer through the application, so the intent is read from it
		// instead of the activity.
		shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		viewer = Robolectric.buildActivity(NetworkPictureViewActivity.class, shown).setup().get();
		pager = viewer.findViewById(R.id.network_picture_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(showsFullSize(pager, "1003"));
	}

	@Test
	public void likeAndUnlikeThePlaceAndAComment() throws Exception {
		ToiletInfoActivity a = open("1001");
		View like = a.findViewById(R.id.header_info_btn_view_group_like);
		like.performClick();
		// One like shows "1"; unliking shows an empty text and sets the server count back to 0.
		waitFor(() -> "1".equals(text(a, R.id.header_info_btn_like_text)));
		assertEquals("1", server.store().place("1001").get("likes_of_geo_object"));
		like.performClick();
		waitFor(() -> "".equals(text(a, R.id.header_info_btn_like_text)));
		assertEquals("0", server.store().place("1001").get("likes_of_geo_object"));

		// the newest comment ("2") first; the seed gives the older one ("1") two likes
		View row = comments(a).getView(1, null, list(a));
		row.findViewById(IdRes.like_button_layout).performClick();
		// The seeded comment "1" starts with two likes, so liking gives 3; index 0 of
		// commentLikesAndReports is likes.
		waitFor(() -> item(a, 1).likesOfComment == 3);
		assertEquals(3, server.store().commentLikesAndReports("1")[0]);
		comments(a).getView(1, null, list(a)).findViewById(IdRes.like_button_layout).performClick();
		waitFor(() -> item(a, 1).likesOfComment == 2);
		assertEquals(2, server.store().commentLikesAndReports("1")[0]);
	}

	@Test
	public void likeAnswers_keepTheServersErrorCode() throws Exception {
		// An error element carrying an error_code; both parsers must keep that code.
		String maintenance = "<error error_code=\"system_maintenance\"/>";
		assertEquals("system_maintenance", CommentLikeParser.parseCommentLikes(new ByteArrayInputStream(maintenance.getBytes("UTF-8"))).errorCode);
		assertEquals("system_maintenance", GeoObjectLikeParser.parseGeoObjectLikes(new ByteArrayInputStream(maintenance.getBytes("UTF-8"))).errorCode);
	}

	@Test
	public void reportAComment() throws Exception {
		ToiletInfoActivity a = open("1001");
		// A long press on the newest comment, "2", opens its action list; item 1 reports it.
		comments(a).getView(0, null, list(a)).performLongClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String done = a.getString(R.string.msg_report_comment_succeed);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		// Index 1 of commentLikesAndReports is the report count.
		assertEquals(1, server.store().commentLikesAndReports("2")[1]);
	}

	@Test
	public void blockAComment_rowBecomesAPlaceholder() throws Exception {
		ToiletInfoActivity a = open("1001");
		comments(a).getView(0, null, list(a)).performLongClick();
		idle();
		// Item 0 blocks the comment: only the app hides it, so the server's report count stays 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		View row = comments(a).getView(0, null, list(a));
		// The blocked row is a plain TextView placeholder with no comment body.
		assertNull(row.findViewById(IdRes.comment_body));
		assertEquals(a.getString(R.string.info_label_blocked_comment), ((TextView) row).getText().toString());
		assertEquals(0, server.store().commentLikesAndReports("2")[1]);
	}

	@Test
	public void copyTheCoordinateId() throws Exception {
		ToiletInfoActivity a = open("1001");
		// Position 0 of the list's own adapter is the header row; a long press there shows the
		// coordinate id.
		list(a).getAdapter().getView(0, null, list(a)).performLongClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1001", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void requestRemoval_onceOnly() throws Exception {
		ToiletInfoActivity a = open("1002");
		// The first round is accepted and the second is told the request already exists; the
		// server keeps a single request.
		for (int round = 0; round < 2; round++) {
			shadowOf(a).clickMenuItem(R.id.menu_info_request_remove);
			idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			String said = a.getString(round == 0 ? R.string.msg_accept_removing_request : R.string.msg_already_requested);
			waitFor(() -> said.equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(List.of("1002"), server.store().removeRequests());
	}

	@Test
	public void favouriteThePlace() throws Exception {
		ToiletInfoActivity a = open("1002");
		TextView stamp = a.findViewById(R.id.btn_info_header_stamp);
		stamp.performClick();
		// With the default application, the stamp button saves a favourite in the local database
		// at once.
		assertTrue(GeoDatabaseHelper.getInstance(a).hasStamp("1002"));
		assertEquals(a.getString(R.string.button_favorite_added), stamp.getText().toString());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("is_geo_edited", false));
	}

	@Test
	@Config(application = StampRallyApplication.class)
	public void stampNeedsAFreshAccuratePositionNearThePlace() throws Exception {
		Application app = (Application) context;
		// Location permissions and an enabled GPS provider let the stamp request ask for a
		// position.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ToiletInfoActivity a = open("1001");
		TextView stamp = a.findViewById(R.id.btn_info_header_stamp);
		// about 1 km away: refused, no stamp
		stamp.performClick();
		idle();
		// The fix is delivered after the click, while the screen waits for a position; it lies
		// about 0.0086 degrees of latitude north of the place.
		fix(36.5871, 136.6480);
		// The refusal message is formatted with 200.
		assertEquals(a.getString(R.string.msg_stamp_not_close_enough, 200),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(GeoDatabaseHelper.getInstance(a).hasStamp("1001"));
		// about 50 m away: stamped
		stamp.performClick();
		idle();
		fix(36.5785, 136.6482);
		assertTrue(GeoDatabaseHelper.getInstance(a).hasStamp("1001"));
		assertEquals(a.getString(R.string.button_stamp_got), stamp.getText().toString());
	}

	@Test
	public void share_givesNameHoursAndMapUrl() throws Exception {
		ToiletInfoActivity a = open("1003");
		shadowOf(a).clickMenuItem(R.id.menu_info_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The text starts with the bracketed name and both opening ranges joined by a comma.
		assertTrue(text, text.startsWith("[Riverside Walk Toilet]\n\nHours: 07:00~19:00, 08:00~18:00\n"));
		assertTrue(text, text.contains("https://maps.google.co.jp/maps?q=36.5602,136.6512"));
	}

	@Test
	public void navigate_opensAMapsAppOrSaysToInstallOne() throws Exception {
		ToiletInfoActivity a = open("1003");
		shadowOf(a).clickMenuItem(R.id.menu_info_navi);
		Intent navi = shadowOf(a).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", navi.getComponent().getPackageName());
		assertTrue(navi.getDataString().contains("daddr=36.5602,136.6512"));
		// From here on, intents that no activity resolves fail to start, so the second navigation
		// shows the install toast.
		shadowOf((Application) context).checkActivities(true);
		shadowOf(a).clickMenuItem(R.id.menu_info_navi);
		String install = a.getString(R.string.error_install_googlemap);
		waitFor(() -> install.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void viewOnMap_opensTheMapAtThisPlace() throws Exception {
		ToiletInfoActivity a = open("1003");
		a.findViewById(R.id.header_info_view_group_view_on_map).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(ToiletMapActivity.class.getName(), map.getComponent().getClassName());
		// The map is reopened through a data Uri carrying the coordinate id, with CLEAR_TOP set.
		assertEquals("dummy-scheme://open?coordinateid=1003", map.getDataString());
		assertTrue((map.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	// ---- helpers ----

	/** Opens the details of a place the way the map does: its downloaded snapshot in geo_info. */
	private ToiletInfoActivity open(String id) throws Exception {
		// Either outcome shows that the comment load has finished: some comments, or the
		// no-comment footer.
		ToiletInfoActivity a = Robolectric.buildActivity(ToiletInfoActivity.class, intentFor(id)).setup().get();
		waitFor(() -> comments(a).getCommentCount() > 0
				|| a.findViewById(R.id.footer_text_no_comment).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * Each call downloads the place again, so the snapshot reflects the server's current state.
	 */
	private Intent intentFor(String id) throws Exception {
		List<?> list = ToiletXmlParser.parseGeoObjects(post("cmd", "get_just_one_object", "coodinate_id", id));
		Intent it = new Intent(context, ToiletInfoActivity.class);
		it.putExtra("geo_info", ((RestroomInfo) list.get(0)).toSnapshot());
		it.putExtra("ad_name", "admob");
		it.putExtra("interstitial_trigger", 0);
		it.putExtra("interstitial_interval", 4);
		return it;
	}

	private static InputStream post(String... kv) throws Exception {
		Map<String, String> form = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			// Key and value pairs, as in kv[0] = kv[1]; an even count is expected.
			form.put(kv[i], kv[i + 1]);
		}
		// The key is put last, so it replaces any app_api_key passed in kv.
		form.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
		return new MultipartUploader().postForm(ApiUrls.getApiUrl(RuntimeEnvironment.getApplication()), form).getInputStream();
	}

	/**
	 * Posts a comment whose pictures are sent as picture_0, picture_1 and so on, each a new
	 * temporary JPEG; the reply is only closed.
	 */
	private void postWithPictures(String id, int count) throws Exception {
		Map<String, String> form = new HashMap<>();
		form.put("cmd", "post_comment");
		form.put("coodinate_id", id);
		form.put("comment", "With pictures");
		form.put("reputation", "4");
		form.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
		Map<String, File> files = new HashMap<>();
		for (int i = 0; i < count; i++) {
			files.put("picture_" + i, jpeg(320, 240, false));
		}
		new MultipartUploader().postMultipart(ApiUrls.getApiUrl(context), form, files).getInputStream().close();
	}

	/**
	 * Each call creates a new temporary file with a solid blue JPEG at quality 90.
	 */
	private File jpeg(int width, int height, boolean sideways) throws Exception {
		File f = File.createTempFile("picked", ".jpg", context.getCacheDir());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Only the EXIF orientation is set to rotate 90; the pixels stay width × height as
		// written.
		if (sideways) {
			ExifInterface exif = new ExifInterface(f.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
			exif.saveAttributes();
		}
		return f;
	}

	/** Lets the location stand-in hand on a fresh GPS fix, accurate to 10 m. */
	private void fix(double lat, double lng) throws Exception {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(10f);
		// A current timestamp and 10 m accuracy make the fix count as fresh and accurate.
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
		idle();
	}

	/** Whether the pager's pages load each of the place's server pictures at its full-size URL. */
	private boolean showsFullSize(ViewPager pager, String id) {
		// Idles first so the pager has built its pages; true also when the place has no server
		// pictures.
		idle();
		List<String> urls = new java.util.ArrayList<>();
		// Only pages currently attached as children are checked; each page's tag holds the URL it
		// loads.
		for (int i = 0; i < pager.getChildCount(); i++) {
			urls.add((String) pager.getChildAt(i).getTag());
		}
		for (String file : server.store().pictureFiles(id)) {
			// The full-size URL is the feed URL followed by "/" and the file name.
			if (!urls.contains(ApiUrls.getFeedUrl(context) + "/" + file)) {
				return false;
			}
		}
		return true;
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.listview_info);
	}

	private static CommentListAdapter comments(Activity a) {
		// The list wraps the comment adapter in a HeaderViewListAdapter because of its header row.
		return (CommentListAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	private static CommentItem item(Activity a, int position) {
		return (CommentItem) comments(a).getItem(position);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first: returns the first view of the given type, or null if there is none.
	 */
	private static View findView(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findView(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void idle() {
		// Runs every task queued on the main looper until it is empty.
		shadowOf(Looper.getMainLooper()).idle();
	}


}
