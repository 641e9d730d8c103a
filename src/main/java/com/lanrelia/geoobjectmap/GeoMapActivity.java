package com.lanrelia.geoobjectmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.socdm.adgeneration.ADG;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

import bubble.BubbleIconGenerator;

/**
 * The map screen: downloads the geo objects of the visible area (cmd get_geo_objects with the
 * north/south/west/east edges of the area and the subclass's filter params), shows one marker per
 * object (or per cluster), opens an object's info screen from its info window, jumps to one object
 * by id (launch dialog, push message extras, "view on map" data), searches loaded objects and
 * addresses, and starts the post, ranking and stamp screens with the ad choice as extras.
 */
public abstract class GeoMapActivity extends FragmentActivity implements OnMapReadyCallback,
		GoogleMap.OnCameraIdleListener, GoogleMap.OnInfoWindowClickListener,
		GeoInfoWindowAdapter.GeoObjectFinder, LaunchDialogLoader.LaunchDialogLoaderListener,
		AdSelector.AdSelectListener, LaunchDialogFragment.LaunchDialogFragmentListener,
		EULADialogFragment.EULADialogListener, ProgressDialogFragment.OnProgressCancelListener {

	/** Each edge of the downloaded area lies this share of the visible span beyond the visible edge. */
	static final double AREA_EXPAND_RATIO = 0.5;
	/** Markers closer than this (dp, on screen) fall into one cluster cell. */
	static final int CLUSTER_CELL_DP = 100;
	/** A cell holding at least this many objects is drawn as one cluster marker. */
	static final int MIN_CLUSTER_SIZE = 4;

	static final int REQUEST_INFO = 1;
	static final int REQUEST_EDIT = 2;
	static final int REQUEST_RANKING = 3;
	static final int REQUEST_STAMPS = 4;

	static final String TAG_EULA = "eula";
	static final String TAG_LAUNCH_DIALOG = "launch_dialog";
	static final String TAG_PROGRESS = "progress";
	static final String TAG_ADDRESS_LIST = "address_list";
	static final String TAG_PIN_DESCRIPTION = "marker_pin_description";

	GoogleMap map;
	DrawerLayout drawerLayout;
	int subMenuGravity = Gravity.END;
	String coordinateIdOfLastOpened;
	MapBounds curObjectArea = new MapBounds();
	ToastHelper uiToast;

	/** The ad choice, passed to every child screen. */
	protected String adName = new AdSelector.AdInfo2().adName;
	protected int interstitialTrigger = new AdSelector.AdInfo2().interstitialTrigger;
	protected int interstitialInterval = new AdSelector.AdInfo2().interstitialInterval;

	private boolean isNeedToReDownload;
	private List<GeoObject> geoObjects = new ArrayList<GeoObject>();
	private final Map<Marker, GeoObject> markerObjects = new HashMap<Marker, GeoObject>();
	private float renderedZoom = -1f;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private Future<?> areaDownload;
	private Future<?> oneObjectDownload;
	private LaunchDialogLoader launchDialogLoader;
	private AdSelector adSelector;
	private final AdBannerBase footerBanner = new PrimaryAdBanner();
	private ADG footerAdGenerationBanner;
	/** Ads bought away: the footer banner is removed at once. */
	private final BroadcastReceiver disableAdsOptionStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("is_disable_ads_option_enabled", false)) {
				clearFooterBannerAd();
			}
		}
	};
	private Intent pendingIntent;

	// ======== hooks ========

	/** Parses the server's geo object list. */
	protected abstract List<GeoObject> analyzeGeoObjectsXML(InputStream xml) throws XmlPullParserException, InterruptedException, ServerErrors.ApiException;

	/** A new, empty object of the app's kind, for the post screen. */
	protected abstract GeoObject createNewGeoObject();

	protected abstract GeoInfoWindowAdapter getInfoWindowAdapter();

	protected abstract Intent getIntentToShowInfoActivity();

	protected abstract Intent getIntentToShowEditGeoObjectActivity();

	protected abstract Intent getIntentToShowRankingActivity();

	protected abstract Intent getIntentToShowMyStampListActivity();

	/** The pin legend. */
	public abstract DescriptionDialogFragment createAboutMarkerPinDialogFragment();

	protected abstract LaunchDialogLoader onCreateLaunchDialogLoader();

	public abstract AdSelector onCreateAdSelector();

	/** Clustering of near markers, off unless the app turns it on. */
	protected boolean isMarkerClusteringEnabled() {
		return false;
	}

	/** The cluster bubble's colour, or null for the default. */
	protected Integer getClusteringIconColor() {
		return null;
	}

	/** The common options of an object's marker: position and title. */
	protected void buildMarkerOptions(GeoObject geoObject, MarkerOptions markerOptions) {
		markerOptions.position(geoObject.position).title(geoObject.description);
	}

	/**
	 * Sets the pin image with the object's rating (one decimal, from distance) written on its head,
	 * anchored at the horizontal centre and anchorV of its height.
	 */
	protected void setMarkerPinImageWithNumOfStarsLabel(MarkerOptions markerOptions, int drawableResId, float anchorV, GeoObject geoObject) {
		Drawable pin = getResources().getDrawable(drawableResId, getTheme());
		float density = getResources().getDisplayMetrics().density;
		int width = pin.getIntrinsicWidth() > 0 ? pin.getIntrinsicWidth() : (int) (32 * density);
		int height = pin.getIntrinsicHeight() > 0 ? pin.getIntrinsicHeight() : (int) (40 * density);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		pin.setBounds(0, 0, width, height);
		pin.draw(canvas);
		if (geoObject.distance > 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(11 * density);
			canvas.drawText(String.format(Locale.US, "%.1f", geoObject.distance), width / 2f, height * 0.45f, paint);
		}
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5f, anchorV);
	}

	/**
	 * The request of the area download: cmd get_geo_objects, the area's edges and the app key.
	 * Subclasses append their filters to the returned (mutable) list.
	 */
	protected List<BasicNameValuePair> getPostListOfGetGeoObjects(MapBounds mapBounds) throws ServerErrors.ApiException {
		List<BasicNameValuePair> postList = new ArrayList<BasicNameValuePair>();
		postList.add(new BasicNameValuePair("cmd", "get_geo_objects"));
		postList.add(new BasicNameValuePair("north", String.valueOf(mapBounds.north)));
		postList.add(new BasicNameValuePair("south", String.valueOf(mapBounds.south)));
		postList.add(new BasicNameValuePair("west", String.valueOf(mapBounds.west)));
		postList.add(new BasicNameValuePair("east", String.valueOf(mapBounds.east)));
		postList.add(new BasicNameValuePair("app_api_key", new String(KeyHolder.keyBytes, java.nio.charset.StandardCharsets.UTF_8)));
		return postList;
	}

	/** Asks for a new area download at the next chance (drawer closed, camera idle). */
	public void setIsNeedToReDownload(boolean isNeedToReDownload) {
		this.isNeedToReDownload = isNeedToReDownload;
	}

	// ======== life cycle ========

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.geoMapActivity);
		uiToast = new ToastHelper(this);

		drawerLayout = (DrawerLayout) findViewById(IdRes.mapDrawerLayout);
		drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
				if (isNeedToReDownload && map != null) {
					downloadArea();
				}
			}
		});

		final EditText searchInput = (EditText) findViewById(IdRes.mapSearchInput);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(v.getText().toString());
					return true;
				}
				return false;
			}
		});
		findViewById(IdRes.mapSearchButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search(searchInput.getText().toString());
			}
		});
		findViewById(IdRes.mapFilterButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				drawerLayout.openDrawer(subMenuGravity);
			}
		});
		findViewById(IdRes.mapPostButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showEditGeoObjectActivity();
			}
		});
		findViewById(IdRes.mapRankingButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(putAdExtras(getIntentToShowRankingActivity()), REQUEST_RANKING);
			}
		});
		findViewById(IdRes.mapStampsButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(putAdExtras(getIntentToShowMyStampListActivity()), REQUEST_STAMPS);
			}
		});
		findViewById(IdRes.mapLegendButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAboutMarkerPinDialog();
			}
		});

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(IdRes.map);
		mapFragment.getMapAsync(this);

		if (savedInstanceState == null) {
			pendingIntent = getIntent();
			if (!isEulaAgreed()) {
				new EULADialogFragment(false, this).show(getSupportFragmentManager(), TAG_EULA);
			} else {
				showAboutMarkerPinDialogOnce();
			}
		}

		launchDialogLoader = onCreateLaunchDialogLoader();
		launchDialogLoader.load();
		adSelector = onCreateAdSelector();
		adSelector.requestAd();
		LocalBroadcastManager.getInstance(this).registerReceiver(
				disableAdsOptionStateReceiver, new IntentFilter("disable_ads_option_state_announce"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		pendingIntent = intent;
		if (map != null) {
			handlePendingIntent();
		}
	}

	@Override
	protected void onDestroy() {
		if (launchDialogLoader != null) {
			launchDialogLoader.release();
		}
		if (adSelector != null) {
			adSelector.release();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(disableAdsOptionStateReceiver);
		if (footerAdGenerationBanner != null) {
			footerAdGenerationBanner.stop();
		}
		executor.shutdownNow();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getBooleanExtra("is_geo_edited", false)) {
			setIsNeedToReDownload(true);
			if (map != null) {
				downloadArea();
			}
		}
	}

	// ======== map ========

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.setInfoWindowAdapter(getInfoWindowAdapter());
		map.setOnCameraIdleListener(this);
		map.setOnInfoWindowClickListener(this);
		handlePendingIntent();
	}

	@Override
	public void onCameraIdle() {
		MapBounds visible = new MapBounds();
		visible.updateFromMap(map);
		if (isNeedToReDownload || !curObjectArea.isWithin(visible)) {
			downloadArea();
		} else if (map.getCameraPosition().zoom != renderedZoom) {
			renderMarkers();
		}
	}

	/** Downloads the objects of the visible area, expanded, and shows them when they arrive. */
	void downloadArea() {
		isNeedToReDownload = false;
		final MapBounds area = new MapBounds();
		area.expandBounds(map, AREA_EXPAND_RATIO);
		final Map<String, String> form = new LinkedHashMap<String, String>();
		try {
			for (BasicNameValuePair pair : getPostListOfGetGeoObjects(area)) {
				form.put(pair.getName(), pair.getValue());
			}
		} catch (ServerErrors.ApiException e) {
			uiToast.showToast(StringRes.generalError, Toast.LENGTH_SHORT);
			return;
		}
		if (areaDownload != null) {
			areaDownload.cancel(true);
		}
		final String url = ApiUrls.getApiUrl(this);
		areaDownload = executor.submit(new Runnable() {
			public void run() {
				HttpURLConnection con = null;
				InputStream in = null;
				try {
					con = new MultipartUploader().postForm(url, form);
					in = con.getInputStream();
					final List<GeoObject> list = analyzeGeoObjectsXML(in);
					if (Thread.interrupted()) {
						return;
					}
					runOnUiThread(new Runnable() {
						public void run() {
							curObjectArea.north = area.north;
							curObjectArea.south = area.south;
							curObjectArea.west = area.west;
							curObjectArea.east = area.east;
							geoObjects = list;
							renderMarkers();
						}
					});
				} catch (InterruptedException e) {
					// replaced by a newer download
				} catch (ServerErrors.TooManyGeoObjectsException e) {
					uiToast.showToast(StringRes.tooManyGeoObjects, Toast.LENGTH_SHORT);
				} catch (MultipartUploader.UploadException e) {
					uiToast.showToast(StringRes.uploadError, Toast.LENGTH_SHORT);
				} catch (Exception e) {
					uiToast.showToast(StringRes.generalError, Toast.LENGTH_SHORT);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
					if (con != null) {
						con.disconnect();
					}
				}
			}
		});
	}

	/** The loaded objects, in the server's order. */
	List<GeoObject> getGeoObjects() {
		return geoObjects;
	}

	/** One marker per object, or per cluster cell when clustering is on. */
	void renderMarkers() {
		if (map == null) {
			return;
		}
		map.clear();
		markerObjects.clear();
		renderedZoom = map.getCameraPosition().zoom;
		List<List<GeoObject>> groups = groupObjects();
		BubbleIconGenerator bubble = null;
		for (List<GeoObject> group : groups) {
			if (group.size() >= MIN_CLUSTER_SIZE) {
				if (bubble == null) {
					bubble = new BubbleIconGenerator(this);
					Integer color = getClusteringIconColor();
					if (color != null) {
						bubble.setBubbleColor(color);
					}
				}
				double lat = 0, lng = 0;
				for (GeoObject g : group) {
					lat += g.position.latitude;
					lng += g.position.longitude;
				}
				map.addMarker(new MarkerOptions()
						.position(new LatLng(lat / group.size(), lng / group.size()))
						.title(String.valueOf(group.size()))
						.icon(BitmapDescriptorFactory.fromBitmap(bubble.makeIcon(String.valueOf(group.size())))));
			} else {
				for (GeoObject g : group) {
					MarkerOptions options = new MarkerOptions();
					buildMarkerOptions(g, options);
					Marker marker = map.addMarker(options);
					g.marker = marker;
					markerObjects.put(marker, g);
				}
			}
		}
	}

	/** Objects grouped by the screen cell (CLUSTER_CELL_DP) they fall in at the current zoom. */
	private List<List<GeoObject>> groupObjects() {
		List<List<GeoObject>> groups = new ArrayList<List<GeoObject>>();
		if (!isMarkerClusteringEnabled()) {
			for (GeoObject g : geoObjects) {
				groups.add(Collections.singletonList(g));
			}
			return groups;
		}
		double worldSize = 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
		geo.WebMercator mercator = new geo.WebMercator(worldSize);
		double cell = CLUSTER_CELL_DP * getResources().getDisplayMetrics().density;
		Map<String, List<GeoObject>> cells = new LinkedHashMap<String, List<GeoObject>>();
		for (GeoObject g : geoObjects) {
			geo.WorldPoint p = mercator.toWorldPoint(g.position);
			String key = (long) Math.floor(p.x / cell) + ":" + (long) Math.floor(p.y / cell);
			List<GeoObject> list = cells.get(key);
			if (list == null) {
				list = new ArrayList<GeoObject>();
				cells.put(key, list);
			}
			list.add(g);
		}
		groups.addAll(cells.values());
		return groups;
	}

	@Override
	public GeoObject findGeoObject(Marker marker) {
		return markerObjects.get(marker);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		GeoObject geoObject = markerObjects.get(marker);
		if (geoObject != null) {
			showInfoActivity(geoObject);
		}
	}

	// ======== screens ========

	Intent putAdExtras(Intent intent) {
		intent.putExtra("ad_name", adName);
		intent.putExtra("interstitial_trigger", interstitialTrigger);
		intent.putExtra("interstitial_interval", interstitialInterval);
		return intent;
	}

	/** Opens the object's info screen. */
	void showInfoActivity(GeoObject geoObject) {
		coordinateIdOfLastOpened = geoObject.name;
		Intent intent = putAdExtras(getIntentToShowInfoActivity());
		intent.putExtra("geo_info", geoObject.toSnapshot());
		intent.putExtra("is_show_view_on_map_button", false);
		startActivityForResult(intent, REQUEST_INFO);
	}

	/** Opens the post screen for a new object at the centre of the map. */
	void showEditGeoObjectActivity() {
		if (map == null) {
			return;
		}
		GeoObject geoObject = createNewGeoObject();
		geoObject.position = map.getCameraPosition().target;
		Intent intent = putAdExtras(getIntentToShowEditGeoObjectActivity());
		intent.putExtra("geo_info", geoObject.toSnapshot());
		startActivityForResult(intent, REQUEST_EDIT);
	}

	void showAboutMarkerPinDialog() {
		createAboutMarkerPinDialogFragment().show(getSupportFragmentManager(), TAG_PIN_DESCRIPTION);
	}

	/** The pin legend opens by itself until it has been shown once. */
	void showAboutMarkerPinDialogOnce() {
		DescriptionDialogFragment dialog = createAboutMarkerPinDialogFragment();
		if (!dialog.isDescriptionShown(this)) {
			dialog.show(getSupportFragmentManager(), TAG_PIN_DESCRIPTION);
		}
	}

	// ======== search and jumps ========

	/** Loaded objects whose name holds the query, then geocoded addresses, in AddressListDialog. */
	void search(final String query) {
		if (TextUtils.isEmpty(query.trim())) {
			return;
		}
		final List<GeoObject> matches = new ArrayList<GeoObject>();
		String needle = query.trim().toLowerCase(Locale.ROOT);
		for (GeoObject g : geoObjects) {
			if (g.description != null && g.description.toLowerCase(Locale.ROOT).contains(needle)) {
				matches.add(g);
			}
		}
		final Geocoder geocoder = new Geocoder(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			geocoder.getFromLocationName(query.trim(), 5, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					showAddressList(matches, addresses);
				}

				@Override
				public void onError(String errorMessage) {
					showAddressList(matches, null);
				}
			});
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				List<Address> found = null;
				try {
					found = geocoder.getFromLocationName(query.trim(), 5);
				} catch (Exception ignored) {
					// no addresses: only the objects are listed
				}
				showAddressList(matches, found);
			}
		});
	}

	/** Any thread: the objects first, then the addresses (null: none). */
	private void showAddressList(final List<GeoObject> matches, List<Address> found) {
		final ArrayList<Address> addresses = found != null ? new ArrayList<Address>(found) : new ArrayList<Address>();
		runOnUiThread(new Runnable() {
			public void run() {
				FragmentManager fm = getSupportFragmentManager();
				if (!fm.isStateSaved()) {
					AddressListDialog.newInstance(matches, addresses).show(fm, TAG_ADDRESS_LIST);
				}
			}
		});
	}

	/** Moves the camera to the place; an object's id is kept as the last opened one. */
	void jumpTo(LatLng latLng, String coordinateId) {
		if (coordinateId != null) {
			coordinateIdOfLastOpened = coordinateId;
		}
		if (drawerLayout.isDrawerOpen(subMenuGravity)) {
			drawerLayout.closeDrawer(subMenuGravity);
		}
		if (map != null) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, coordinateId != null ? 19f : 17f), 1000, null);
		}
	}

	/** Downloads one object by id and moves the camera to it (DownloadRunnable), with a progress dialog. */
	void jumpToGeoObject(String coordinateId, boolean showInfo) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.isStateSaved()) {
			return;
		}
		ProgressDialogFragment progress = ProgressDialogFragment.newInstance(this, getString(StringRes.loading));
		progress.show(fm, TAG_PROGRESS);
		List<String> ids = new ArrayList<String>();
		ids.add(coordinateId);
		oneObjectDownload = executor.submit(new DownloadRunnable(this, ids, showInfo, progress));
	}

	/** Worker thread: the object of the first id, or null when the server sends none. */
	GeoObject downloadJustOneGeoObject(List objectIds) throws IOException, InterruptedException, XmlPullParserException, ServerErrors.ApiException {
		Map<String, String> form = new HashMap<String, String>();
		form.put("cmd", "get_just_one_object");
		form.put("coodinate_id", String.valueOf(objectIds.get(0)));
		form.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
		HttpURLConnection con = new MultipartUploader().postForm(ApiUrls.getApiUrl(this), form);
		InputStream in = null;
		try {
			in = con.getInputStream();
			List<GeoObject> list = analyzeGeoObjectsXML(in);
			return list == null || list.isEmpty() ? null : list.get(0);
		} finally {
			if (in != null) {
				in.close();
			}
			con.disconnect();
		}
	}

	@Override
	public void onProgressCancel(String tag) {
		if (oneObjectDownload != null) {
			oneObjectDownload.cancel(true);
		}
	}

	/** The push message's dialog (dialog_title, dialog_message, coordinate_id) or the "view on map" link. */
	private void handlePendingIntent() {
		Intent intent = pendingIntent;
		pendingIntent = null;
		if (intent == null) {
			return;
		}
		Uri data = intent.getData();
		if (data != null && "dummy-scheme".equals(data.getScheme()) && "open".equals(data.getHost())) {
			String coordinateId = data.getQueryParameter("coordinateid");
			if (!TextUtils.isEmpty(coordinateId)) {
				jumpToGeoObject(coordinateId, false);
			}
			return;
		}
		String title = intent.getStringExtra("dialog_title");
		String message = intent.getStringExtra("dialog_message");
		if (title != null || message != null) {
			showLaunchDialog(title, message, intent.getStringExtra("coordinate_id"));
		}
	}

	private void showLaunchDialog(String title, String message, String linkedCoordinateId) {
		FragmentManager fm = getSupportFragmentManager();
		if (!fm.isStateSaved()) {
			LaunchDialogFragment.newInstance(title, message, linkedCoordinateId, this).show(fm, TAG_LAUNCH_DIALOG);
		}
	}

	@Override
	public void onJumpRequestedByLaunchDialog(LaunchDialogFragment launchDialogFragment, String coordinateId) {
		jumpToGeoObject(coordinateId, true);
	}

	/** Executor thread: a new operator dialog is shown once and remembered as shown. */
	@Override
	public void onLaunchDialogLoaded(final LaunchDialogLoader loader, final LaunchDialogLoader.DialogData dialogData) {
		if (dialogData == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
					return;
				}
				showLaunchDialog(dialogData.title, dialogData.message, dialogData.linkedCoordinateId);
				loader.setLastShownDialogId(dialogData.dialogId);
			}
		});
	}

	/** Executor thread: keeps the ad choice for the child screens. */
	@Override
	public void onAdSelected(final AdSelector.AdInfo2 adInfo) {
		runOnUiThread(new Runnable() {
			public void run() {
				adName = adInfo.adName;
				interstitialTrigger = adInfo.interstitialTrigger;
				interstitialInterval = adInfo.interstitialInterval;
				if (!isFinishing() && isEulaAgreed()) {
					setFooterBannerAd(adName);
				}
			}
		});
	}

	RelativeLayout clearFooterBannerAd() {
		RelativeLayout footer = (RelativeLayout) findViewById(IdRes.mapFooterAdParent);
		if (footerAdGenerationBanner != null) {
			footerAdGenerationBanner.stop();
			footerAdGenerationBanner = null;
		}
		footer.removeAllViews();
		return footer;
	}

	/** The footer banner of the chosen network; none while the ad-free subscription holds. */
	void setFooterBannerAd(String adName) {
		RelativeLayout footer = clearFooterBannerAd();
		if (DisableAdsOptionStateManager.loadSubscriptionState(this).isDisableAdsOptionEnabled()) {
			return;
		}
		if ("adgeneration".equalsIgnoreCase(adName)) {
			footerAdGenerationBanner = footerBanner.createAdGenerationBanner(this, footer);
			footerAdGenerationBanner.start();
		} else {
			footerBanner.loadAdMobBanner(this, footer);
		}
	}

	// ======== EULA ========

	boolean isEulaAgreed() {
		return ((MapApplication) getApplication()).isEulaAgreed();
	}

	/** Agreeing stores the key and turns analytics, ads and attribution on. */
	@Override
	public void onClickEULADialogButton(boolean isReadButton, String tag) {
		if (isReadButton) {
			return;
		}
		getSharedPreferences("map", Context.MODE_PRIVATE).edit().putBoolean("is_eula_2.0_agreed", true).commit();
		MapApplication application = (MapApplication) getApplication();
		application.enableAnalyticsIfConsented();
		application.initAds();
		setFooterBannerAd(adName);
		Adjust.setOfflineMode(false);
		showAboutMarkerPinDialogOnce();
	}
}
