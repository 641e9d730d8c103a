/*
 * Shows the detail screen for one map object: a header with its title, thumbnails, five count bars
 * and stamp, like, tip and map buttons, a paged comment list, a slide-in comment writer, and
 * footer, rectangle and interstitial ads. Every server call here is a form or multipart POST to
 * SERVER_URL run on the single-thread httpExecutor, so requests execute one at a time in
 * submission order, and most start methods keep their Future so they can cancel an earlier run or
 * skip starting while one is pending. Results reach the views through runOnUiThread, and changes
 * such as stamps, likes and refetches are reported through setGeoInfoEditedActivityResult so the
 * calling screen receives the updated geoInfo. onCreate must fill geoInfo, the ad name and the
 * feature flags before building the header, because the header and its ads read them. Subclasses
 * supply the map and edit intents, the parser for a single-object response and the share text.
 */
package com.lanrelia.geoobjectmap;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.socdm.adgeneration.ADG;
import com.socdm.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class GeoInfoActivity extends FragmentActivity implements ProgressDialogFragment.OnProgressCancelListener, YesNoDialogFragment.YesNoDialogListener, SelectPictureSourceDialogFragment.SelectPictureSourceDialogFragmentListener, CommentListAdapter.CommentListAdapterListener, CommentOperationListDialogFragment.CommentOperationListDialogFragmentInterface, ReportCommentDialogFragment.ReportCommentDialogFragmentInterface {
	
	/**
	 * Dialog fragments are added with these tags and hand them back to onYesNoDialogYes and
	 * onProgressCancel, which branch on them; a tag changed here must still match there.
	 */
	protected static final String YES_NO_TAG_REQUEST_REMOVING_GEO_OBJECT = "remove_request_removing_geo_object";
	protected static final String YES_NO_TAG_REMOVE_STAMP = "remove_stamp";
	private static final String PROGRESS_TAG_COMMENT_POST = "comment_post";
	private static final String PROGRESS_TAG_REMOVE_REQUEST = "remove_request";
	private static final String PROGRESS_TAG_REPORT_COMMENT = "report_comment";
	private static final String PROGRESS_TAG_GET_LOCATION = "get_location";
	
	/**
	 * The STATE_KEY_ names are used both as saved-state Bundle keys and as Intent extra keys, so
	 * onCreate reads the same names from either source and the edit and lat-lng screens receive
	 * them under the same names.
	 */
	protected static final String STATE_KEY_IS_SHOWN_WRITE_COMMENT_FRAGMENT = "is_shown_write_comment_fragment";
	protected static final String STATE_KEY_IS_GEO_INFO_EDITED = "is_geo_info_edited";
	protected static final String STATE_KEY_IS_RETURN_FROM_DISABLE_ADS_ACTIVITY = "is_return_from_disable_ads_activity";
	
	protected static final String STATE_KEY_AD_NAME = "ad_name";
	protected static final String STATE_KEY_INTERSTITIAL_TRIGGER = "interstitial_trigger";
	protected static final String STATE_KEY_INTERSTITIAL_INTERVAL = "interstitial_interval";
	protected static final String STATE_KEY_IS_SHOW_VIEW_ON_MAP_BUTTON = "is_show_view_on_map_button";
	protected static final String STATE_KEY_TEMP_CAMERA_URI = "temp_camera_uri";
	protected static final String STATE_KEY_GEO_INFO = "geo_info";
	public static final String TAG_YES_NO_DIALOG_RECOMMENDING_DISABLE_ADS_OPTION = "yes_no_dialog_recommending_disable_ads_option";

	private View headerView;
	private View headerProgress;
	private View footerView;
	private TextView footerTextNoComment;
	private ListView listView;
	
	private WriteCommentFragment writeFragment;
	private ImageButton imgBtnWriteFragmentSwitcher;
	
	/**
	 * httpExecutor has a single thread, so every network task below queues behind the one before
	 * it; pictureExecutor runs up to five thumbnail loads at once. Both are shut down with
	 * shutdownNow in onDestroy, which interrupts running tasks.
	 */
	private ExecutorService httpExecutor;
	private ExecutorService pictureExecutor;
	/**
	 * Each Future belongs to one kind of request and lets its start method cancel the previous run
	 * or refuse to start while one is still pending.
	 */
	private Future<?> postCommentFuture;
	private Future<?> getCommentFuture;
	private Future<?> postReportCommentFuture;
	private Future<?> postRemoveRequestFuture;
	private Future<?> getOneGeoObjectFuture;
	private Future<?> postIncreaseAccessCountFuture;
	private Future<?> postIncreaseDecreaseLikesOfCommentFuture;
	private Future<?> postIncreaseDecreaseLikesOfGeoObjectFuture;
	
	/**
	 * Both URLs come from ApiUrls in onCreate; every request method posts to SERVER_URL, and
	 * thumbnails are fetched from THUMBNAIL_URL plus "/" plus the picture's icon name.
	 */
	private String SERVER_URL;
	private String THUMBNAIL_URL;
	
	/**
	 * Set in onCreate and set to null in onDestroy; the stamp methods copy it into a local first
	 * and return early when it is null.
	 */
	private GeoDatabaseHelper myDatabaseHelper;
	
	private String currentAdName;
	/**
	 * An interstitial is attempted in onCreate only when the trigger is 0; the interval is how
	 * many skipped openings must pass before the next one shows, 4 when the launching Intent gives
	 * none.
	 */
	private int currentInterstitialTrigger;
	private int currentInterstitialInterval;
	protected boolean isShowViewOnMapButton = true;
	
	/**
	 * Bound to the main looper, so the location check it posts runs on the UI thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Target URI for a camera capture, set by the picture source dialog through
	 * onUriToSaveCameraImageGenerated and kept in saved state so it survives recreation while the
	 * camera app is in front; onActivityResult clears it after any picture result.
	 */
	protected Uri temp_camera_uri;
	
	/**
	 * The object on screen; replaced after a refetch and handed back to the caller through
	 * setGeoInfoEditedActivityResult.
	 */
	protected GeoObject.MarkerSnapshot geoInfo;
	
	private LinearLayout.LayoutParams topPicParams;
	protected ImageButton imgBtnEditGeoObject;

	private Button footerBtnContinue;
	private View footerProgress;
	private FrameLayout headerPicturesParent;
	private View headerHorizontalScrollViewPictures;
	private RelativeLayout rlayoutFooterAdParent;
	private RelativeLayout rlayoutRectangleAdParent;
	private View separatorViewOfRectangleAdParent;
	protected Button headerBtnStamp;
	private Button headerTipButton;
	private ViewGroup likeButtonViewGroup;
	
	private ADG adGeneFooterBannerView;
	private ADG adGeneRectangleView;
	
	protected ToastHelper2 uiToast;
	
	private SpAdBanner adViewSetterForFooter = new SpAdBanner();
	
	private RectAdBanner adViewSetterForRectangle = new RectAdBanner();
	
	/**
	 * Saved in state so a recreated instance sets the edited result again in onCreate.
	 */
	private boolean isGeoInfoEdited;
	
	/**
	 * Set just before opening the disable-ads screen; onStart clears it and asks the state manager
	 * to query purchases once.
	 */
	private boolean isReturnFromDisableAdsActivity;
	
	/**
	 * Starts true, which blocks every ad path until onCreate loads the stored subscription state;
	 * the receiver below keeps it current while the screen lives.
	 */
	private boolean isAdsDisableMode = true;
	
	protected DisableAdsOptionStateManager disableAdsOptionStateManager;
	
	protected FirebaseAnalytics mFirebaseAnalytics = null;
	
	// 広告非表示オプションの状態を受け取るためのレシーバ
	private BroadcastReceiver disableAdsOptionStateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "disable_ads_option_state_announce".equals(intent.getAction())){
                // hasExtra is checked first, so the default of true passed to getBooleanExtra is
                // never the value used; turning the option on removes the banner and rectangle ads
                // at once.
                if(intent.hasExtra("is_disable_ads_option_enabled")){
                    boolean isEnabled = intent.getBooleanExtra("is_disable_ads_option_enabled", true);
                    isAdsDisableMode = isEnabled;
                    if(isEnabled){
                    	clearBannerAndRectangleAds();
                    }
                }
            }
        }
    };
    
    private ValueAnimator stampButtonAnimator;
    
    private LocationCallback locationCallback;
    /**
     * volatile and read through a synchronized getter because the synchronized start and stop
     * methods write it and the delayed check runnable reads it.
     */
    private volatile boolean updatingLocationNow = false;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Built in the constructor together with locationCallback, so both exist before any lifecycle
     * method runs.
     */
    protected Runnable checkGettingLocationRunnable;
    /**
     * Created on first use and reused afterwards; hideProgressDialogForGettingLocation removes
     * this same instance.
     */
    private ProgressDialogFragment gettingLocationProgressDialog;
	
	/**
	 * Subclass hooks: the map and edit intents, the parser for a single-object response, and the
	 * text used by showShareDialog.
	 */
	protected abstract Intent getGeoMapActivityIntent();
	protected abstract Intent getEditActivtiyIntent();
	protected abstract GeoObject analyzeGeoObjectXML(InputStream in) throws XmlPullParserException, InterruptedException, ServerErrors.ServerException;
	protected abstract String createShareText();
	
	/**
	 * Order matters here: the database helper, executors, URLs and ad mode come first, then
	 * geoInfo, the ad name and flags are read from the launching Intent on a fresh start or from
	 * the saved Bundle on recreation, and only then is the header built, since onCreateHeaderView
	 * and onSetHeaderValues read all of them. The comment download and access-count post are
	 * submitted last, once the adapter exists to receive the results.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geo_info);
		
		myDatabaseHelper = GeoDatabaseHelper.getInstance(getApplicationContext());
		
		httpExecutor = Executors.newSingleThreadExecutor();
		pictureExecutor = Executors.newFixedThreadPool(5);
		
		SERVER_URL = ApiUrls.getApiUrl(this);
		THUMBNAIL_URL = ApiUrls.getFeedItemUrl(this);
		
		uiToast = new ToastHelper2(this);

		// Read before the header is built so setRectangleAd, called from onCreateHeaderView, sees
		// the stored mode instead of the field's initial true.
		isAdsDisableMode = DisableAdsOptionStateManager.loadSubscriptionState(this).isDisableAdsOptionEnabled();
		
		float density = getResources().getDisplayMetrics().density;
		
		// Thumbnails are 53dp squares with a 4dp left gap; at density 3.0 that gives 159px squares
		// with a 12px margin.
		int sizeOnTop = Math.round(53*density);
		topPicParams = new LinearLayout.LayoutParams(sizeOnTop, sizeOnTop);
		topPicParams.leftMargin = Math.round(4*density);
		
		// The writer is declared in the layout, so it already exists here; it is hidden on a fresh
		// start, and on recreation unless the saved state says it was visible.
		writeFragment = (WriteCommentFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_write);
		
		if(savedInstanceState == null) {
			isGeoInfoEdited = false;
			hideWriteCommentFragment();
			Intent intent = getIntent();
			if(intent != null) {
				geoInfo = (GeoObject.MarkerSnapshot)(intent.getSerializableExtra(STATE_KEY_GEO_INFO));
				currentAdName = intent.getStringExtra(STATE_KEY_AD_NAME);
				// Trigger defaults to 0, meaning try an interstitial on this opening, when the
				// extra is absent.
				currentInterstitialTrigger = intent.getIntExtra(STATE_KEY_INTERSTITIAL_TRIGGER, 0);
				currentInterstitialInterval = intent.getIntExtra(STATE_KEY_INTERSTITIAL_INTERVAL, 4);
				isShowViewOnMapButton = intent.getBooleanExtra(STATE_KEY_IS_SHOW_VIEW_ON_MAP_BUTTON, true);
			}
		}else {
			geoInfo = (GeoObject.MarkerSnapshot)(savedInstanceState.getSerializable(STATE_KEY_GEO_INFO));
			isReturnFromDisableAdsActivity = savedInstanceState.getBoolean(STATE_KEY_IS_RETURN_FROM_DISABLE_ADS_ACTIVITY);
			isGeoInfoEdited = savedInstanceState.getBoolean(STATE_KEY_IS_GEO_INFO_EDITED);
			// setResult belongs to the Activity instance, so a recreated instance must set the
			// edited result again for the caller to receive it.
			if(isGeoInfoEdited)setGeoInfoEditedActivityResult(geoInfo, isGeoInfoEdited);
			if(!savedInstanceState.getBoolean(STATE_KEY_IS_SHOWN_WRITE_COMMENT_FRAGMENT, false)) {
				hideWriteCommentFragment();
			}
			currentAdName = savedInstanceState.getString(STATE_KEY_AD_NAME);
			currentInterstitialTrigger = savedInstanceState.getInt(STATE_KEY_INTERSTITIAL_TRIGGER);
			currentInterstitialInterval = savedInstanceState.getInt(STATE_KEY_INTERSTITIAL_INTERVAL);
			isShowViewOnMapButton = savedInstanceState.getBoolean(STATE_KEY_IS_SHOW_VIEW_ON_MAP_BUTTON, true);
			temp_camera_uri = savedInstanceState.getParcelable(STATE_KEY_TEMP_CAMERA_URI);
		}
		
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		headerView = onCreateHeaderView(inflater);
		onSetHeaderValues(geoInfo, headerView);
		
		footerView = inflater.inflate(R.layout.footer_info, null);
		footerProgress = footerView.findViewById(R.id.footer_info_progress);
		
		footerBtnContinue = (Button)footerView.findViewById(R.id.footer_info_btn_continue);
		// Continue fetches the next page with isForward true, appending after the comments already
		// listed; a submit rejected after shutdown shows a toast.
		footerBtnContinue.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					startCommentDownloading(geoInfo.name, true, false);
				} catch (RejectedExecutionException e) {
					uiToast.showToastRes(R.string.error_something_wrong, Toast.LENGTH_SHORT);
				}
			}
			
		});
		
		footerTextNoComment = (TextView)footerView.findViewById(R.id.footer_text_no_comment);
		
		listView = (ListView)findViewById(R.id.listview_info);
		
		// Header and footer are added as non-selectable rows, so list position 0 is the header and
		// the first comment sits at position 1.
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(footerView, null, false);
		
		// The adapter starts empty; CommentLoadTask fills it later through setCommentsToListView
		// and addCommentsToListView.
		CommentListAdapter adapter = onCreateCommentListAdapter(new ArrayList<CommentItem>());
		
		listView.setAdapter(adapter);
		
		imgBtnWriteFragmentSwitcher = (ImageButton)findViewById(R.id.imgbtn_fragment_switcher);
		imgBtnWriteFragmentSwitcher.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				if(writeFragment != null) {
					if(writeFragment.isHidden()) {
						showWriteCommentFragment();
					}else {
						hideWriteCommentFragment();
					}
				}
			}
			
		});
		// The switcher also reacts to vertical swipes: moving the finger more than 20dp down hides
		// the writer and more than 20dp up shows it. At density 2.0 the threshold is 40px, so a
		// drag from y=500 to y=545 hides it. Once a swipe fires, tracking stops, and the ACTION_UP
		// branch unpresses the button and consumes the event so the click listener does not toggle
		// the writer back.
		imgBtnWriteFragmentSwitcher.setOnTouchListener(new View.OnTouchListener(){
			
			final float swipeThreshold = 20 * getResources().getDisplayMetrics().density; //20dp移動でスワイプ認定
			boolean isTracking;
			float startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTracking = true;
					startY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					if(isTracking) {
						float deltaY = event.getRawY() - startY;
						if(deltaY > swipeThreshold) {
							isTracking = false;
							hideWriteCommentFragment();
							return true;
						}else if(deltaY < -swipeThreshold) {
							isTracking = false;
							showWriteCommentFragment();
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if(!isTracking) {
						v.setPressed(false);
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}
			
		});
		
		// Only trigger 0 tries an interstitial here; loadAndShowInterstitialAd still applies its
		// own same-day skip count.
		if(currentInterstitialTrigger == 0) {
			loadAndShowInterstitialAd(currentAdName);
		}
		
		rlayoutFooterAdParent = (RelativeLayout)findViewById(R.id.rlayout_footer_ad_parent);
		// Runs after the footer container is found, because setFooterBannerAd empties that
		// container first.
		setFooterBannerAd(currentAdName);
		
		disableAdsOptionStateManager = new DisableAdsOptionStateManager(this);
		
		// Registered here and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				disableAdsOptionStateReceiver, new IntentFilter("disable_ads_option_state_announce"));
		
		// A failure to submit the first page is reported as a toast and the screen still opens.
		try {
			startCommentDownloading(geoInfo.name, false, false);
		} catch (Exception e) {
			uiToast.showToastRes(R.string.error_something_wrong, Toast.LENGTH_SHORT);
		}
		
		// The access-count post is fire-and-forget; its errors, a rejected submit included, are
		// dropped.
		try {
			startIncreasingAccessCountPosting(geoInfo.name);
		} catch (Exception e) {
			//エラーは無視
		}
		
		startFirebaseAnalyticsOnThisActivity();
		
	}
	
	/**
	 * Subclasses may return their own adapter; the list passed in is empty.
	 */
	protected CommentListAdapter onCreateCommentListAdapter(List<CommentItem> commentList) {
		return new CommentListAdapter(this, commentList, false, null, this);
	}
	
	/**
	 * headerViewの中にある、写真のImageViewを追加する部分
	 * @param parent
	 * @param picture
	 */
	private void addTopThumbnailImageView(final LinearLayout parent, GeoItem picture) {
		// The thumbnail's URL is also stored as the view's tag. A click opens the picture viewer
		// at the thumbnail's index among its siblings, which matches its index in geoInfo.photos
		// because onSetHeaderValues clears the row and adds pictures in list order; nothing opens
		// when the object has no photo list. The view starts with an animated loading drawable and
		// ImageLoadTask replaces it after a 500ms delay on the five-thread picture pool.
		ImageView imgView = new ImageView(this); 
        final String imageUrl = THUMBNAIL_URL+"/"+picture.icon;
		imgView.setTag(imageUrl);
		imgView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(geoInfo.photos != null) {
					Intent intent = new Intent(GeoInfoActivity.this, NetworkPictureViewActivity.class);
					intent.putExtra("picture_index", parent.indexOfChild(v));
					intent.putExtra("picture_list", (Serializable)geoInfo.photos);
					startActivity(intent);
				}
			}
			
		});
		ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
        imgView.setScaleType(scaleType);
		GeoItem.setAnimatedImageResource(imgView, this, R.drawable.loading32);
		final ImageLoadTask loader = new ImageLoadTask(imageUrl, imgView, scaleType);
		loader.setDelay(500);
		pictureExecutor.submit(loader);
		parent.addView(imgView, parent.getChildCount(), topPicParams);
		parent.requestLayout();
		imgView.requestLayout();

	}

	/**
	 * This adapter callback does nothing on this screen.
	 */
	@Override
	public void onClickCommentGeoObjectInfo(CommentItem comment) {
	}

	protected synchronized boolean isUpdatingLocationNow() {
		return updatingLocationNow;
	}
	
	/**
	 * Widths are 0 until the header has been laid out, in which case nothing changes;
	 * onWindowFocusChanged calls this again once sizes exist. Example: a 900px scroll view inside
	 * a 720px parent is set to MATCH_PARENT so it scrolls inside the parent, while a 300px one
	 * gets WRAP_CONTENT.
	 */
	private void adjustPictureScrollViewWidth() {
		int widthOfHorizontalScrollView = headerHorizontalScrollViewPictures.getWidth();
		int widthOfParent = headerPicturesParent.getWidth();
		if(widthOfHorizontalScrollView > 0 && widthOfParent > 0){
			final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)headerHorizontalScrollViewPictures.getLayoutParams();
			if(widthOfHorizontalScrollView > widthOfParent){
				params.width = FrameLayout.LayoutParams.MATCH_PARENT; //親より広ければ親の幅に合わせる
			}else{
				params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
			}
			headerPicturesParent.updateViewLayout(headerHorizontalScrollViewPictures, params);
		}
	}
	
	/**
	 * Rebuilds every header value from the given snapshot, so it can run again after a refetch.
	 * The thumbnail row is emptied before refilling, which keeps repeated calls from duplicating
	 * pictures.
	 */
	protected void onSetHeaderValues(GeoObject.MarkerSnapshot geoInfo, View headerView) {
		TextView titleTextView = (TextView)headerView.findViewById(R.id.header_info_txt_title);
		titleTextView.setText(geoInfo.description);
		
		List<GeoItem> photoList = geoInfo.photos;
		LinearLayout linearLayoutPictureList = (LinearLayout)headerView.findViewById(R.id.header_info_horizontal_layout_picture_list);
        linearLayoutPictureList.removeAllViews();
        if(photoList != null && photoList.size() > 0) {
        	linearLayoutPictureList.setVisibility(View.VISIBLE);
            for(GeoItem picture: photoList) {
            	addTopThumbnailImageView(linearLayoutPictureList, picture);
            }
        }else {
        	linearLayoutPictureList.setVisibility(View.GONE);
        }
        
        adjustPictureScrollViewWidth();
        
		ProgressBar progressBar1 = (ProgressBar)headerView.findViewById(R.id.header_info_pbar_rank_1);
		ProgressBar progressBar2 = (ProgressBar)headerView.findViewById(R.id.header_info_pbar_rank_2);
		ProgressBar progressBar3 = (ProgressBar)headerView.findViewById(R.id.header_info_pbar_rank_3);
		ProgressBar progressBar4 = (ProgressBar)headerView.findViewById(R.id.header_info_pbar_rank_4);
		ProgressBar progressBar5 = (ProgressBar)headerView.findViewById(R.id.header_info_pbar_rank_5);

		// All five bars share one maximum, the largest count but at least 5. Counts 2, 1, 0, 0, 3
		// give a maximum of 5, so the fullest bar is 60% full; a largest count of 40 gives a
		// maximum of 40.
		int maxProgress = geoInfo.getMaxCount();
		//最大値は最低でも5
		if(maxProgress < 5) maxProgress = 5;
		progressBar1.setMax(maxProgress);
		progressBar2.setMax(maxProgress);
		progressBar3.setMax(maxProgress);
		progressBar4.setMax(maxProgress);
		progressBar5.setMax(maxProgress);
		progressBar1.setProgress(geoInfo.countA);
		progressBar2.setProgress(geoInfo.countB);
		progressBar3.setProgress(geoInfo.countC);
		progressBar4.setProgress(geoInfo.countD);
		progressBar5.setProgress(geoInfo.countE);
		
		TextView tView1 = (TextView)headerView.findViewById(R.id.header_info_txt_count_1);
		TextView tView2 = (TextView)headerView.findViewById(R.id.header_info_txt_count_2);
		TextView tView3 = (TextView)headerView.findViewById(R.id.header_info_txt_count_3);
		TextView tView4 = (TextView)headerView.findViewById(R.id.header_info_txt_count_4);
		TextView tView5 = (TextView)headerView.findViewById(R.id.header_info_txt_count_5);
		tView1.setText(String.valueOf(geoInfo.countA));
		tView2.setText(String.valueOf(geoInfo.countB));
		tView3.setText(String.valueOf(geoInfo.countC));
		tView4.setText(String.valueOf(geoInfo.countD));
		tView5.setText(String.valueOf(geoInfo.countE));
		// The stamp button is refreshed without the bounce here; only getStamp and removeStamp
		// animate it.
		refreshStampButtonState(false);
		refreshLikeGeoObjectButtonState(geoInfo);
		refreshTipButtonState(geoInfo);
	}
	
	/**
	 * Because the list has a header and footer, ListView wraps the adapter, and this unwraps it.
	 * Returns null once disposeCurAdapter has set the adapter to null.
	 */
	protected CommentListAdapter getCurAdapter() {
		if(listView != null) {
			ListAdapter adapter = listView.getAdapter();
			if(adapter != null) {
				WrapperListAdapter hfAdapter = (WrapperListAdapter)adapter;
				return (CommentListAdapter)hfAdapter.getWrappedAdapter();
			}
		}
		return null;
	}
	
	/**
	 * Used as the offset for the next page, so it counts only comments, not the header or footer
	 * rows.
	 */
	protected int getCurNumOfComments() {
		CommentListAdapter adapter = getCurAdapter();
		if(adapter != null) {
			return adapter.getCommentCount();
		}
		return 0;
	}
	
	/**
	 * Replaces the whole list. With isRefresh, selecting position 1 scrolls to the first comment,
	 * since position 0 is the header.
	 */
	protected void setCommentsToListView(List<CommentItem> commentList, boolean isRefresh) {
		CommentListAdapter adapter = getCurAdapter();
		if(adapter != null) {
			adapter.clearComments();
			adapter.addAll(commentList);
			adapter.notifyDataSetChanged();
			if(isRefresh) {
				moveListViewPosition(1);
			}
		}
	}
	/**
	 * Appends a page after the existing comments without moving the scroll position.
	 */
	protected void addCommentsToListView(List<CommentItem> commentList) {
		CommentListAdapter adapter = getCurAdapter();
		if(adapter != null) {
			adapter.addAll(commentList);
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void moveListViewPosition(int position) {
		if(listView != null) {
			listView.setSelection(position);
		}
	}
	
	/**
	 * commitAllowingStateLoss lets these run after onSaveInstanceState, for example when a post
	 * result reaches the UI thread late.
	 */
	protected void showWriteCommentFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
		ft.show(writeFragment);
		ft.commitAllowingStateLoss();
	}
	
	protected void hideWriteCommentFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
		ft.hide(writeFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Releasing Back while the writer is open closes the writer and consumes the key, so the
	 * activity stays open.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_UP &&
				!writeFragment.isHidden()
		) {
			hideWriteCommentFragment();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * For picture requests, a result carrying a data URI came from the gallery; otherwise the
	 * camera wrote to temp_camera_uri. Below Android 10 an existing camera file is added to the
	 * media store; from Android 10 a cancelled capture deletes the reserved content URI. Request
	 * code 100 comes from the edit and lat-lng screens, and a returned is_geo_edited flag triggers
	 * a refetch of the object.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(SelectPictureSourceDialogFragment.isImageRequestCode(requestCode)){
			if(resultCode == Activity.RESULT_OK){
				try{
					// 画像を取得成功
					PickedImage pickedImage;
					if(data != null && data.getData() != null){
						//ギャラリーから
						pickedImage = new PickedImage(getApplicationContext(), data.getData());
					}else{
						//カメラから
						pickedImage = new PickedImage(getApplicationContext(), temp_camera_uri);
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
							try{
								//Android10未満では、実ファイルが存在していたらメディアに登録
								File file = new File(temp_camera_uri.getPath());
								if(file.exists()) {
									SelectPictureSourceDialogFragment.scanFile(this, file.getAbsolutePath(), "image/jpeg");
								}
							}catch(Exception e){
								//メディアに登録したいだけなので例外は全て無視
							}
						}
					}
					
					writeFragment.addPicture(pickedImage);
					
				}catch(IOException e) {
					Toast.makeText(getApplicationContext(), R.string.error_something_wrong, Toast.LENGTH_SHORT).show();
				}
				
			}else{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					//Android10以上では、使われなかったカメラ画像用のUriを削除
					SelectPictureSourceDialogFragment.deleteContentUri(getApplicationContext(), temp_camera_uri);
				}
			}
			temp_camera_uri = null;
		}else if(100 == requestCode) {
			if(data != null && data.getBooleanExtra("is_geo_edited", false)) {
				try {
					startOneGeoObjectDownloading(geoInfo.name);
				}catch(RejectedExecutionException e) {
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Receives the camera target before the camera starts, so onActivityResult knows where the
	 * capture was written.
	 */
	@Override
	public void onUriToSaveCameraImageGenerated(Uri uri){
		temp_camera_uri = uri;
	}
	
	/**
	 * Writes every value that onCreate restores from a saved Bundle; a new field that must survive
	 * recreation needs a line here and a matching read in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		
		outstate.putBoolean(STATE_KEY_IS_SHOWN_WRITE_COMMENT_FRAGMENT, !writeFragment.isHidden());
		outstate.putSerializable(STATE_KEY_GEO_INFO, geoInfo);
		outstate.putBoolean(STATE_KEY_IS_GEO_INFO_EDITED, isGeoInfoEdited);
		outstate.putBoolean(STATE_KEY_IS_RETURN_FROM_DISABLE_ADS_ACTIVITY, isReturnFromDisableAdsActivity);
		outstate.putString(STATE_KEY_AD_NAME, currentAdName);
		outstate.putInt(STATE_KEY_INTERSTITIAL_TRIGGER, currentInterstitialTrigger);
		outstate.putInt(STATE_KEY_INTERSTITIAL_INTERVAL, currentInterstitialInterval);
		outstate.putBoolean(STATE_KEY_IS_SHOW_VIEW_ON_MAP_BUTTON, isShowViewOnMapButton);
		outstate.putParcelable(STATE_KEY_TEMP_CAMERA_URI, temp_camera_uri);
	}
	
	/**
	 * Analytics is only created once the EULA is agreed; each event sender below checks that flag
	 * and that this field is set.
	 */
	protected void startFirebaseAnalyticsOnThisActivity(){
		if(((AnalyticsApplication)getApplication()).isEulaAgreed() == true) {
			if(mFirebaseAnalytics == null){
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			}
		}
	}
	
	/**
	 * Sends a screen view on each resume, restarts the ADG views held in fields, and refreshes the
	 * stamp button so it reflects the current database state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		/* Firebase Analyticsイベント送信 */
		if(((AnalyticsApplication)getApplication()).isEulaAgreed() == true) {
			if(mFirebaseAnalytics != null){
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Detail_Screen");
				bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
			}
		}
		
		if(adGeneFooterBannerView != null){
			adGeneFooterBannerView.start();
		}
		
		if(adGeneRectangleView != null){
			adGeneRectangleView.start();
		}
		
		refreshStampButtonState(false);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	/**
	 * Stops the ADG views while paused; onResume starts them again.
	 */
	@Override
	public void onPause(){
		super.onPause();
		if(adGeneFooterBannerView != null){
			adGeneFooterBannerView.stop();
		}
		if(adGeneRectangleView != null){
			adGeneRectangleView.stop();
		}
	}
	
	
	/**
	 * Unregisters the receiver, stops location updates, interrupts pending and running tasks with
	 * shutdownNow, then releases the adapter. Later submits on these executors throw
	 * RejectedExecutionException, which several callers catch.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(disableAdsOptionStateReceiver);
		stopUpdatingLocationForStampRally();
		httpExecutor.shutdownNow();
		pictureExecutor.shutdownNow();
		disposeCurAdapter();
		myDatabaseHelper = null;
	}
	
	/**
	 * Calling this twice does no harm: after the first call getCurAdapter returns null and the
	 * list has no adapter to detach.
	 */
	protected void disposeCurAdapter() {
		//ガベコレのために各画像の参照を切らなければならない
		CommentListAdapter adapter = getCurAdapter();
		if(adapter != null){
			adapter.shutdown();
		}
		if(listView != null) {
			listView.setAdapter(null);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}
	
	/**
	 * Share fallback: a localized label followed by a maps query URL, e.g. q=35.0,139.0 for
	 * latitude 35.0 and longitude 139.0.
	 */
	protected String getMapURL() {
		return getString(R.string.msg_geo_map_url) + " https://maps.google.co.jp/maps?q=" + geoInfo.latitude + "," + geoInfo.longitude;
	}
	
	/**
	 * The edit screen receives the object and the ad settings and reports back under request code
	 * 100, which onActivityResult handles.
	 */
	protected void showEditActivity() {
		Intent intent = getEditActivtiyIntent();
		intent.putExtra(STATE_KEY_GEO_INFO, geoInfo);
		intent.putExtra("is_edit_geo_object", true);
		intent.putExtra(STATE_KEY_AD_NAME, currentAdName);
		intent.putExtra(STATE_KEY_INTERSTITIAL_TRIGGER, currentInterstitialTrigger);
		intent.putExtra(STATE_KEY_INTERSTITIAL_INTERVAL, currentInterstitialInterval);
		startActivityForResult(intent, 100);
	}
	
	protected Intent getEditLatLngActivityIntent(){
		return new Intent(this, EditLatLngActivity.class);
	}
	
	protected void showEditLatLngActivity(){
		Intent intent = getEditLatLngActivityIntent();
		intent.putExtra(STATE_KEY_GEO_INFO, geoInfo);
		intent.putExtra(STATE_KEY_AD_NAME, currentAdName);
		intent.putExtra(STATE_KEY_INTERSTITIAL_TRIGGER, currentInterstitialTrigger);
		intent.putExtra(STATE_KEY_INTERSTITIAL_INTERVAL, currentInterstitialInterval);
		startActivityForResult(intent, 100);
	}
	
	/**
	 * 編集されたgeoInfoをこの画面の結果としてセットする
	 * @param geoInfo
	 * @param isGeoEdited
	 */
	protected void setGeoInfoEditedActivityResult(GeoObject.MarkerSnapshot geoInfo, boolean isGeoEdited) {
		// Besides setting RESULT_OK with the snapshot, this marks the screen as edited so
		// onSaveInstanceState keeps the flag and a recreated instance sets the result again. It is
		// also called from worker threads after likes and refetches.
		Intent intent = new Intent();
		intent.putExtra(STATE_KEY_GEO_INFO, geoInfo);
		intent.putExtra("is_geo_edited", isGeoEdited);
		setResult(Activity.RESULT_OK, intent);
		isGeoInfoEdited = true;
	}
	
	/**
	 * Records a stamp when the user is within 200 metres of the object. In favorites mode the
	 * distance check is skipped and the location is never read. A stamp is inserted only when none
	 * exists, so a repeated call adds nothing, and the button is refreshed with animation whenever
	 * the method gets past the distance check. Example: a fix 250m away shows the not-close-enough
	 * dialog and returns without refreshing.
	 */
	protected void getStamp(Location curLocation) {
		
		if(isStampRallyFeatureEnabled() == false) {
			return;
		}
		
		GeoDatabaseHelper helper = myDatabaseHelper;
		GeoObject.MarkerSnapshot geoInfo = this.geoInfo;
		if(helper == null || geoInfo == null) {
			return;
		}
		if(!isMaskStampRallyFeatureAsFavorites()){
			Location location = new Location("gps");
			location.setLatitude(geoInfo.latitude);
			location.setLongitude(geoInfo.longitude);
			if(curLocation.distanceTo(location) > 200) {
				showSimpleDialogFragment(null, getString(R.string.msg_stamp_not_close_enough, 200), getString(R.string.button_ok));
				return;
			}
		}
		if(!hasStamp()) {
			try {
				helper.insertStamp(geoInfo.name, geoInfo.description, geoInfo.getLastPhotoUrl());
				setGeoInfoEditedActivityResult(geoInfo, true);
			}catch(Exception e) {
				showSimpleDialogFragment(null, getString(R.string.error_fatal_db), null);
			}
		}
		refreshStampButtonState(true);
	}
	
	/**
	 * Deletes every stamp stored under this object's name, then refreshes the button with
	 * animation and marks the screen edited.
	 */
	protected void removeStamp() {
		if(isStampRallyFeatureEnabled() == false) {
			return;
		}
		
		GeoDatabaseHelper helper = myDatabaseHelper;
		GeoObject.MarkerSnapshot geoInfo = this.geoInfo;
		if(helper == null || geoInfo == null) {
			return;
		}
		helper.deleteStampsByCoordinateId(geoInfo.name);
		refreshStampButtonState(true);
		setGeoInfoEditedActivityResult(geoInfo, true);
	}
	
	/**
	 * The confirmation wording follows favorites mode; a Yes arrives in onYesNoDialogYes under
	 * YES_NO_TAG_REMOVE_STAMP.
	 */
	protected void showRemoveStampConfirmationDialog() {
		String message = getString(isMaskStampRallyFeatureAsFavorites() ? R.string.msg_confirm_remove_favorite : R.string.msg_confirm_remove_stamp);
		YesNoDialogFragment frag = new YesNoDialogFragment(null, message, this);
		getSupportFragmentManager().beginTransaction().add(frag, YES_NO_TAG_REMOVE_STAMP).commitAllowingStateLoss();
	}

	
	/**
	 * Stamps are looked up by geoInfo.name in the local database; the result is false when the
	 * helper, the object or its name is missing.
	 */
	protected boolean hasStamp() {
		GeoDatabaseHelper helper = myDatabaseHelper;
		GeoObject.MarkerSnapshot geoInfo = this.geoInfo;
		//coordinateIdが無い場合もある
		if(helper == null || geoInfo == null || geoInfo.name == null) {
			return false;
		}
		return helper.hasStamp(geoInfo.name);
	}

	/**
	 * Each feature switch here reads one flag of AnalyticsApplication as named there: the like
	 * button follows isLocationEnabled, the stamp feature isVibrationEnabled, favorites masking
	 * isOfflineMapEnabled and the tip button isCompassEnabled.
	 */
	protected boolean isLikeButtonEnabled() {
		boolean showStamp = ((AnalyticsApplication)getApplication()).isLocationEnabled();
		return showStamp;
	}
	private boolean isStampRallyFeatureEnabled() {
		boolean showStamp = ((AnalyticsApplication)getApplication()).isVibrationEnabled();
		return showStamp;
	}
	private boolean isMaskStampRallyFeatureAsFavorites() {
		boolean shouldMask = ((AnalyticsApplication)getApplication()).isOfflineMapEnabled();
		return shouldMask;
	}
	/**
	 * ヒントボタンは機能が有効で、カテゴリが1で、国がJPのときだけ表示
	 * @return
	 */
	private boolean isTipFeatureEnabled() {
		boolean showButton = ((AnalyticsApplication)getApplication()).isCompassEnabled();
		boolean isSpot = geoInfo!=null && geoInfo.tapCount == 1;
		// The country comes from the device's default locale, not from the object's position.
		boolean isJapanese = "JP".equals(Locale.getDefault().getCountry());
		return showButton && isSpot && isJapanese;
	}
	
	/**
	 * Sets text, background, text colour, icon and click action for four cases: favorites or stamp
	 * mode, each with or without a stored stamp. Owned states open the removal confirmation; in
	 * stamp mode an unowned button starts location updates, and getStamp runs later from the
	 * location callback once a good fix arrives. With the feature off the button is hidden and
	 * disabled, and a null button makes the call do nothing.
	 */
	protected void refreshStampButtonState(boolean withAnimation) {
		final Button stampButton = headerBtnStamp;
		if(stampButton==null)return;
		if(isStampRallyFeatureEnabled() == false) {
			stampButton.setVisibility(View.GONE);
			stampButton.setEnabled(false);
			return;
		}
		boolean maskStampFeatureAsFavorites = isMaskStampRallyFeatureAsFavorites();
		if(maskStampFeatureAsFavorites){
			if(hasStamp()) {
				stampButton.setText(R.string.button_favorite_added);
				stampButton.setBackgroundResource(R.drawable.btn_stamp_owned);
				stampButton.setTextColor(this.getResources().getColor(R.color.btn_stamp_owned_text_color));
				stampButton.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_favorite_on), null, null, null);
				stampButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showRemoveStampConfirmationDialog();
					}
					
				});
			}else {
				stampButton.setText(R.string.button_add_favorite);
				stampButton.setBackgroundResource(R.drawable.btn_green);
				stampButton.setTextColor(this.getResources().getColor(R.color.btn_green_text_color));
				stampButton.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_favorite_off), null, null, null);
				stampButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This listener is only set in favorites mode, where getStamp does not
						// read the location.
						Location dummyLocation = new Location("gps");
						getStamp(dummyLocation);
					}
					
				});
			}
		}else{
			if(hasStamp()) {
				stampButton.setText(R.string.button_stamp_got);
				stampButton.setBackgroundResource(R.drawable.btn_stamp_owned);
				stampButton.setTextColor(this.getResources().getColor(R.color.btn_stamp_owned_text_color));
				stampButton.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_stamp_on), null, null, null);
				stampButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showRemoveStampConfirmationDialog();
					}
					
				});
			}else {
				stampButton.setText(R.string.button_get_stamp);
				stampButton.setBackgroundResource(R.drawable.btn_green);
				stampButton.setTextColor(this.getResources().getColor(R.color.btn_green_text_color));
				stampButton.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_stamp_off), null, null, null);
				stampButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startUpdatingLocationForStampRally();
					}
					
				});
			}
		}
		// The bounce scales the button from 1.0 to 0.85 and back over 700ms after a 200ms delay.
		// The animator is built once and captures the button present at that time; end() before
		// start() restarts a running bounce, and both end and cancel reset the scale to 1 so the
		// button is not left shrunk.
		if(withAnimation){
			if(stampButtonAnimator == null) { 
				stampButtonAnimator = ValueAnimator.ofFloat(1.0F,0.85F,1.0F);
				stampButtonAnimator.setStartDelay(200);
				stampButtonAnimator.setDuration(700);
				stampButtonAnimator.setInterpolator(new DecelerateInterpolator());
				stampButtonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (float)animation.getAnimatedValue();
						stampButton.setScaleX(value);
						stampButton.setScaleY(value);
					}
					
				});
				stampButtonAnimator.addListener(new Animator.AnimatorListener(){

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						stampButton.setScaleX(1.0F);
						stampButton.setScaleY(1.0F);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						stampButton.setScaleX(1.0F);
						stampButton.setScaleY(1.0F);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
				});
			}
			//Buttonにアニメーションを適用
			stampButtonAnimator.end();
			stampButtonAnimator.start();
			
		}
	}
	
	/**
	 * The like count is geoInfo.pinIndex; values below 1 hide the number, so 0 shows only the icon
	 * and 12 shows "12". The icon is tinted when the local database holds a like for this object,
	 * the same check onClickLikeGeoObjectButton uses to choose like or unlike.
	 */
	protected void refreshLikeGeoObjectButtonState(GeoObject.MarkerSnapshot geoInfo){
		ViewGroup likeButtonViewGroup = (ViewGroup) headerView.findViewById(R.id.header_info_btn_view_group_like);
		if(!isLikeButtonEnabled()){
			likeButtonViewGroup.setVisibility(View.GONE);
			return;
		}
		TextView likeCountTextView = (TextView) headerView.findViewById(R.id.header_info_btn_like_text);
		int likeCount = geoInfo.pinIndex;
		if(likeCount < 1){
			likeCountTextView.setVisibility(View.GONE);
			likeCountTextView.setText("");
		}else{
			likeCountTextView.setVisibility(View.VISIBLE);
			likeCountTextView.setText(String.valueOf(likeCount));
		}
		ImageView likeIcon = (ImageView) headerView.findViewById(R.id.header_info_btn_like_icon);
		GeoDatabaseHelper helper = myDatabaseHelper;
		if(helper != null && helper.hasLikeOfGeoObject(geoInfo.name)){
			likeIcon.setColorFilter(getResources().getColor(R.color.like_icon_active_color), PorterDuff.Mode.SRC_IN);
		}else{
			likeIcon.clearColorFilter();
		}
	}

	/**
	 * Only visibility is recomputed; the click action is set once in onCreateHeaderView.
	 */
	public void refreshTipButtonState(GeoObject.MarkerSnapshot geoInfo){
		Button tipButton = headerTipButton;
		if(tipButton == null)return;
		tipButton.setVisibility(isTipFeatureEnabled() ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.activity_info, menu);
		
		return super.onCreateOptionsMenu(menu);
	
	}
	
	/**
	 * Refresh refetches the first comment page and the object; if a comment download is already
	 * pending or running, startCommentDownloading skips the new one. Every branch still falls
	 * through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
		int itemId = item.getItemId();
		
		if(itemId == R.id.menu_info_refresh) {
			
			try {
				startCommentDownloading(geoInfo.name, false, false);
				startOneGeoObjectDownloading(geoInfo.name);
			}catch(RejectedExecutionException e) {
			}
		
		}else if(itemId == R.id.menu_info_share) {
			
			showShareDialog();
		
		}else if(itemId == R.id.menu_info_navi) {
			
			showGoogleMapNavi(geoInfo.latitude, geoInfo.longitude);
		
		}else if(itemId == R.id.menu_info_edit){
			
			showEditActivity();
		
		}else if(itemId == R.id.menu_info_edit_latlng) {
			
			showEditLatLngActivity();
		
		} else if(itemId == R.id.menu_info_request_remove) {
			
	    	// A Yes arrives in onYesNoDialogYes under YES_NO_TAG_REQUEST_REMOVING_GEO_OBJECT,
	    	// which starts the remove request.
	    	YesNoDialogFragment removeDialog = new YesNoDialogFragment(getString(R.string.msg_dialog_title_request_removing), getString(R.string.msg_dialog_message_request_removing), this);
	    	removeDialog.show(getSupportFragmentManager(), YES_NO_TAG_REQUEST_REMOVING_GEO_OBJECT);
	    
		}
		
		return super.onOptionsItemSelected(item);
	
	}

	/**
	 * Targets the Google Maps activity by class name and asks for driving directions (dirflg=d) to
	 * lat,lng. If that activity is missing, startActivity throws and the install-maps toast is
	 * shown instead of the navigation hint.
	 */
	protected void showGoogleMapNavi(double lat, double lng) {
		try {
			String coordinateIdOrName = lat + "," + lng;
			
			Intent intentGoogleMapNavi = new Intent();
			intentGoogleMapNavi.setAction(Intent.ACTION_VIEW);
			intentGoogleMapNavi.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			intentGoogleMapNavi.setData(Uri.parse("http://maps.google.com/maps?myl=saddr&daddr=" + coordinateIdOrName + "&dirflg=d"));
			
			startActivity(intentGoogleMapNavi);
			uiToast.showToastRes(R.string.msg_erase_navi_app, Toast.LENGTH_SHORT);
			
		}catch(Exception e) {
			uiToast.showToastRes(R.string.error_install_googlemap, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * The store link is built from this app's package name.
	 */
	protected String getAppInfoText() {
		return getString(R.string.this_app_name) + getString(R.string.this_app_info) + getString(R.string.this_app_message) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
	}
	
	/**
	 * A null or empty description gives ""; "Tower" gives "[Tower]".
	 */
	protected String getGeoNameWithSquareBrackets() {
		if(TextUtils.isEmpty(geoInfo.description))return "";
		StringBuilder builder = new StringBuilder();
		builder.append("[").append(geoInfo.description).append("]");
		return builder.toString();
	}
	
	/**
	 * geoInfo.distance is shown as the rating, rounded half-up to two decimals (3.456 gives 3.46,
	 * 4 gives 4.00), followed by the total count.
	 */
	protected String getReputationText() {
		//スポットの評価は小数点第二位まで
		BigDecimal repUS = new BigDecimal(geoInfo.distance);
		return getString(R.string.msg_header_info_count) + repUS.setScale(2, RoundingMode.HALF_UP).toString() + "   / " + geoInfo.getTotalCount() + getString(R.string.msg_header_info_count3);
	}

	/**
	 * シェアダイアログを表示<br>
	 * Android10未満ではFacebookにだけURLを渡す
	 */
	protected void showShareDialog() {
		
		// From Android 10 a single plain-text chooser is used. Below it, one explicit intent is
		// built for each activity that handles text/plain: the one package name checked gets only
		// a URL, getWebDetailPageURL or getMapURL when that is null, and every other target gets
		// createShareText. The first intent becomes the chooser target and the rest go in
		// EXTRA_INITIAL_INTENTS, so each resolved activity appears once; an empty list shows a
		// toast instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			String text = createShareText();
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			shareIntent.setType("text/plain");
			try{
				startActivity(Intent.createChooser(shareIntent, getString(R.string.this_app_message_for_share)));
			}catch (Exception e) {
				uiToast.showToastRes(R.string.msg_intent_not_resolved, Toast.LENGTH_SHORT);
			}
		}else {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			List<ResolveInfo> shareActivityList = getPackageManager().queryIntentActivities(shareIntent, 0);
			if(shareActivityList.isEmpty()) {
				uiToast.showToastRes(R.string.msg_intent_not_resolved, Toast.LENGTH_SHORT);
			}else {
				String text = createShareText();
				String webDetailPageURL = getWebDetailPageURL();
				String urlIfTooLongOrFacebook = null != webDetailPageURL ? webDetailPageURL : getMapURL();
				List<Intent> shareIntentList = new ArrayList<Intent>();
				for(ResolveInfo activity : shareActivityList) {
					// Cloned so each target gets its own text and component without changing the
					// template intent.
					Intent intent = (Intent)shareIntent.clone();
					if(activity.activityInfo.packageName.toLowerCase().equals("com.facebook.katana")) {
						intent.putExtra(Intent.EXTRA_TEXT, urlIfTooLongOrFacebook);
					}else {
						intent.putExtra(Intent.EXTRA_TEXT, text);
					}
					intent.setClassName(activity.activityInfo.packageName, activity.activityInfo.name);
					shareIntentList.add(intent);
				}
				// The list is known to be non-empty here, so remove(0) has an element to return.
				Intent firstActivity = shareIntentList.remove(0);
				Intent chooserIntent = Intent.createChooser(firstActivity, getString(R.string.this_app_message_for_share));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntentList.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			}
		}
		
		/* Firebase Analyticsイベント送信 */
		if(((AnalyticsApplication)getApplication()).isEulaAgreed() == true) {
			if(mFirebaseAnalytics != null){
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "coordinate_id:" + geoInfo.name);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
			}
		}
	}
	
	/**
	 * Returns null here, which makes the pre-Android-10 share path fall back to getMapURL;
	 * subclasses can return a page URL instead.
	 */
	protected String getWebDetailPageURL() {
		return null;
	}
	
	/**
	 * 対象のエンティティへの削除リクエストを送信
	 * @param geoObjectId
	 */
	protected void startRemoveRequestPosting(final String geoObjectId) {
		
		// Cancels an earlier request, shows a progress dialog, and runs the post on httpExecutor.
		// The local history is checked first, so an object already requested from this device does
		// not reach the server again, and it is recorded only after a successful post. Failures
		// map to toasts by kind, and the history database and dialog are closed in finally
		// whatever happened.
		if(postRemoveRequestFuture != null) {
			postRemoveRequestFuture.cancel(true);
		}
		
		final ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(this, getString(R.string.msg_progress_posting));
		progressDialog.show(getSupportFragmentManager(), PROGRESS_TAG_REMOVE_REQUEST);
		
		postRemoveRequestFuture = httpExecutor.submit(new Runnable() {
			
			@Override
			public void run() {
				RemoveRequestDatabase removeRequestHistory = new RemoveRequestDatabase(GeoInfoActivity.this);
				try {
					if(removeRequestHistory.hasRemoveRequest(geoObjectId)){
						throw new ServerErrors.AlreadyRequestedException();
					}
					postRemoveRequest(geoObjectId);
					uiToast.showToastRes(R.string.msg_accept_removing_request, Toast.LENGTH_SHORT);
					removeRequestHistory.addRemoveRequest(geoObjectId); //投稿成功した時だけ、削除リクエストを履歴に記録
					
					/* Firebase Analyticsイベント送信 */
					if(((AnalyticsApplication)getApplication()).isEulaAgreed() == true) {
						if(mFirebaseAnalytics != null){
							mFirebaseAnalytics.logEvent("Request_Spot_Deletion", new Bundle());
						}
					}
				}catch(InterruptedException e) {
					uiToast.showToastRes(R.string.msg_cancelled, Toast.LENGTH_SHORT);
				}catch(ServerErrors.AlreadyRequestedException e){
					uiToast.showToastRes(R.string.msg_already_requested, Toast.LENGTH_SHORT);
				}catch(ServerErrors.ApiException e) {
					uiToast.showToast(e.message, Toast.LENGTH_LONG);
				}catch(MultipartUploader.UploadException e) {
					uiToast.showToastRes(R.string.error_connection_major, Toast.LENGTH_SHORT);
				}catch(Exception e) {
					uiToast.showToastRes(R.string.error_fatal_db, Toast.LENGTH_SHORT);
				}finally {
					removeRequestHistory.close();
					progressDialog.dismissAllowingStateLoss();
				}
			}
			
		});
		
	}
	
	/**
	 * A response error code of "system_maintenance" becomes an ApiException carrying the localized
	 * maintenance text; any other code becomes a bare IOException, which the caller's final catch
	 * reports. The Adjust event is tracked only when no error code came back, and close failures
	 * in finally are ignored.
	 */
	protected void postRemoveRequest(String geoObjectId) throws IOException, IllegalStateException, XmlPullParserException, InterruptedException, ServerErrors.ApiException {
		InputStream in = null;
		HttpURLConnection http = null;
		try {
			Map<String, String> requestData = new HashMap<String, String>();
			requestData.put("cmd", "request_remove");
			requestData.put("coodinate_id", geoObjectId);
			requestData.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
			
			MultipartUploader client = new MultipartUploader();
			http = client.postForm(SERVER_URL, requestData);

			in = http.getInputStream();
			
			String errorCode = ErrorResponseParser.parseErrorCode(in);
			
			if(errorCode != null) {
				if("system_maintenance".equals(errorCode)){
					throw new ServerErrors.ApiException(getString(R.string.error_system_maintenance));
				}else{
					throw new IOException();
				}
			}
			
			/* Adjustイベント送信 */
			Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_event_token_send_request_remove)));
			
		}finally {
			if(in != null) {
				try {
					in.close();
				}catch(Exception e) {
				}
			}
			if(http != null) {
				try {
					http.disconnect();
				}catch(Exception e) {
				}
			}
		}
		
	}

	/**
	 * スポットの情報を再取得してヘッダーに反映
	 * @param geoObjectId
	 */
	protected void startOneGeoObjectDownloading(final String geoObjectId) {
		
		// Cancels any earlier refetch. The new snapshot is stored in geoInfo on the worker thread,
		// and a second snapshot of the same object drives the header on the UI thread. The finally
		// block hides the header spinner and sets the edited result with whatever geoInfo holds
		// then, which is the old snapshot if the fetch failed.
		if(getOneGeoObjectFuture != null) {
			getOneGeoObjectFuture.cancel(true);
		}
		
		getOneGeoObjectFuture = httpExecutor.submit(new Runnable(){

			@Override
			public void run() {
				
				try {
					
					runOnUiThread(showHeaderProgressRun);
					
					final GeoObject oneGeoObject = getOneGeoObject(geoObjectId);
					
					// A null parse result is treated like a failed download and reported with the
					// download-failure toast.
					if(oneGeoObject == null) {
						throw new IOException();
					}
					geoInfo = oneGeoObject.toSnapshot();
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							onSetHeaderValues(oneGeoObject.toSnapshot(), headerView);
						}
						
					});
					
				}catch(InterruptedException e) {
					uiToast.showToastRes(R.string.error_something_wrong, Toast.LENGTH_SHORT);
				}catch(MultipartUploader.UploadException e) {
					uiToast.showToastRes(R.string.error_connection_major, Toast.LENGTH_SHORT);
				}catch(Exception e) {
					uiToast.showToastRes(R.string.error_fail_to_download_curobject, Toast.LENGTH_SHORT);
				}finally {
					runOnUiThread(hideHeaderProgressRun);
					setGeoInfoEditedActivityResult(geoInfo, true);
				}
				
			}
			
		});
		
	}
	
	/**
	 * Interruption is checked before connecting and again after the response arrives, so a cancel
	 * from startOneGeoObjectDownloading ends the work at either point with InterruptedException.
	 * Parsing is left to the subclass's analyzeGeoObjectXML.
	 */
	protected GeoObject getOneGeoObject(String coordinateId) throws InterruptedException, IOException, IllegalStateException, XmlPullParserException, ServerErrors.ServerException {
		if(Thread.interrupted()) {
			throw new InterruptedException();
		}
		InputStream in = null;
		HttpURLConnection http = null;
		GeoObject geoObject;
		try {
			Map<String, String> requestData = new HashMap<String, String>();
			requestData.put("cmd", "get_just_one_object");
			requestData.put("coodinate_id", coordinateId);
			requestData.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
			
			MultipartUploader client = new MultipartUploader();
			http = client.postForm(SERVER_URL, requestData);
			
			in = http.getInputStream();
			
			if(Thread.interrupted()) {
				throw new InterruptedException();
			}
			
			geoObject = analyzeGeoObjectXML(in);
			
		}finally {
			if(in != null) {
				try {
					in.close();
				}catch(Exception e) {
				}
			}
			if(http != null) {
				try {
					http.disconnect();
				}catch(Exception e) {
				}
			}
		}
		
		return geoObject;
	}
	
	/**
	 * Chooses between two dialog texts. If the stored flag says no free trial is available, or the
	 * state manager is missing or destroyed, the plain dialog is shown at once. Otherwise the
	 * subscription SKU is queried; when its details include a free-trial period, the period is
	 * formatted and appended to the message. A failure in that step leaves the trial text empty
	 * and the plain dialog is used, and both outcomes go through runOnUiThread before touching
	 * fragments.
	 */
	public void showRecommendingDisableAdsDialog() {
		SharedPreferences prefs = getSharedPreferences("map", MODE_PRIVATE);
		
		final boolean isFreeTrialConfirmedNotAvailable = prefs.getBoolean("is_free_trial_of_disable_ads_option_confirmed_not_available_for_this_user", false);
		final String skuId = getString(R.string.disable_ads_option_sku_id_long);
		final DisableAdsOptionStateManager manager = disableAdsOptionStateManager;
		
		/* 無料トライアルが使えないと分かっていれば、フリートライアルの記述は含まずにダイアログを表示する */
		if(isFreeTrialConfirmedNotAvailable || manager == null || manager.isDestroyed()){
			showRecommendingDisableAdsDialogWithoutFreeTrialDescription();
			return;
		}
		
		/* skuDetailsによってダイアログ文字列を決定し、ユーザーへ確認ダイアログを表示する */
		manager.querySkuDetails("subs", skuId, new SkuDetailsResponseListener(){
			
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				
				// Only the entry whose SKU equals skuId is used; a null or non-matching list
				// leaves skuDetails null and yields no trial text.
				SkuDetails skuDetails = null;
				if(skuDetailsList != null){
					for(SkuDetails details : skuDetailsList){
						if(skuId.equals(details.getSku())){
							skuDetails = details;
							break;
						}
					}
				}
				
				String freeTrialIntroducingMessage = "";
				try {
					if(skuDetails != null){
						String freeTrialPeriod = skuDetails.getFreeTrialPeriod();
						if(!TextUtils.isEmpty(freeTrialPeriod)){
							freeTrialPeriod = DurationFormatter.formatDuration(GeoInfoActivity.this, freeTrialPeriod);
							freeTrialIntroducingMessage = "\n\n" + getString(R.string.msg_recommending_disable_ads_option_free_trial, freeTrialPeriod);
						}
					}
				}catch(Exception e){
				}
				
				if(!TextUtils.isEmpty(freeTrialIntroducingMessage)){
					final String freeTrialIntroducingMessageFinal = freeTrialIntroducingMessage;
					runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							String title = getString(R.string.msg_dialog_title_recommending_disable_ads_option);
							String message = getString(R.string.msg_dialog_message_recommending_disable_ads_option) + freeTrialIntroducingMessageFinal;
							YesNoDialogFragment frag = new YesNoDialogFragment(title, message, GeoInfoActivity.this);
							getSupportFragmentManager().beginTransaction().add(frag, TAG_YES_NO_DIALOG_RECOMMENDING_DISABLE_ADS_OPTION).commitAllowingStateLoss();
						}
						
					});
				}else{
					runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							showRecommendingDisableAdsDialogWithoutFreeTrialDescription();
						}
						
					});
				}
				
			}
			
		});
		
	}
	
	/**
	 * A Yes under TAG_YES_NO_DIALOG_RECOMMENDING_DISABLE_ADS_OPTION opens DisableAdsActivity.
	 */
	public void showRecommendingDisableAdsDialogWithoutFreeTrialDescription() {
		String title = getString(R.string.msg_dialog_title_recommending_disable_ads_option);
		String message = getString(R.string.msg_dialog_message_recommending_disable_ads_option);
		YesNoDialogFragment frag = new YesNoDialogFragment(title, message, this);
		getSupportFragmentManager().beginTransaction().add(frag, TAG_YES_NO_DIALOG_RECOMMENDING_DISABLE_ADS_OPTION).commitAllowingStateLoss();
	}
	
	private void showDisableAdsActivity() {
		Intent intent = new Intent(this, DisableAdsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Branches on the tag each dialog was added with. For the disable-ads tag the return flag is
	 * set before the screen opens, so onStart queries purchases when the user comes back.
	 */
	@Override
	public void onYesNoDialogYes(YesNoDialogFragment frag, String tag) {
		if(YES_NO_TAG_REQUEST_REMOVING_GEO_OBJECT.equals(tag)){
			try {
				startRemoveRequestPosting(geoInfo.name);
			} catch(RejectedExecutionException e) {
				uiToast.showToastRes(R.string.error_something_wrong, Toast.LENGTH_SHORT);
			}
		} else if(YES_NO_TAG_REMOVE_STAMP.equals(tag)) {
			removeStamp();
		} else if(TAG_YES_NO_DIALOG_RECOMMENDING_DISABLE_ADS_OPTION.equals(tag)) {
			isReturnFromDisableAdsActivity = true;
			showDisableAdsActivity();
		}
	} 
	@Override
	public void onYesNoDialogNo(YesNoDialogFragment frag, String tag) {
	}
	
	/**
	 * The tip screen receives only the object, not the ad settings.
	 */
	protected void showTipForGeoObjectActivity() {
		Intent intent = getTipforGeoObjectIntent();
		intent.putExtra(STATE_KEY_GEO_INFO, geoInfo);
		startActivity(intent);
	}
	protected Intent getTipforGeoObjectIntent() {return new Intent(this, TipForGeoObjectActivity.class);}
	
	/**
	 * Focus arrives after the first layout pass, when widths are known, so the thumbnail row can
	 * be sized then.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged (hasFocus);
		if(hasFocus){
			adjustPictureScrollViewWidth();
		}
	}
	
	/**
	 * Cancel buttons on progress dialogs land here by tag; the location dialog's cancel stops
	 * updates and removes the dialog.
	 */
	@Override
	public void onProgressCancel(String tag) {
		
		if(PROGRESS_TAG_COMMENT_POST.equals(tag)) {
			
			cancelCommentPosting();
		
		} else if(PROGRESS_TAG_REPORT_COMMENT.equals(tag)) {
			
			cancelReportCommentPosting();
			
		} else if(PROGRESS_TAG_GET_LOCATION.equals(tag)){
			
			stopUpdatingLocationForStampRally();
			
		}
		
	}
	
	protected void cancelCommentPosting() {
		if(postCommentFuture != null) {
			postCommentFuture.cancel(true);
		}
	}
	
	/**
	 * Cancels the report only while it is still pending or running.
	 */
	protected void cancelReportCommentPosting() {
		if(postReportCommentFuture != null) {
			if(!postReportCommentFuture.isDone() && !postReportCommentFuture.isCancelled()) {
				postReportCommentFuture.cancel(true);
			}
		}
	}
	
	
	/**
	 * Shows the posting dialog, cancels an earlier post, and submits the upload. On success the
	 * form is cleared and the writer hidden on the UI thread. In finally, whatever the outcome,
	 * the dialog is dismissed and the first comment page and the object are fetched again with
	 * isForceRetry true, so the list jumps to the first comment; both tasks queue behind this one
	 * on the single HTTP thread.
	 */
	protected void startCommentPosting(final CommentItem comment, final List<PickedImage> images) {
		
		final ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(this, getString(R.string.msg_progress_posting));
		progressDialog.show(this.getSupportFragmentManager(), PROGRESS_TAG_COMMENT_POST);
		
		if(postCommentFuture != null) {
			postCommentFuture.cancel(true);
		}
		
		postCommentFuture = httpExecutor.submit(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					//キャンセルボタン押下でpostCommentFuture.cancel(true);された場合、
					//postComment内でInterruptedExceptionが発生
					postComment(geoInfo.name, comment, images);
					
					runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							if(writeFragment != null) {
								writeFragment.clearForm();
								hideWriteCommentFragment();
							}
						}
						
					});
					
					/* Firebase Analyticsイベント送信 */
					if(((AnalyticsApplication)getApplication()).isEulaAgreed() == true) {
						if(mFirebaseAnalytics != null){
							mFirebaseAnalytics.logEvent("Post_New_Comment", new Bundle());
						}
					}
					
				}catch(InterruptedException e) {
					uiToast.showToastRes(R.string.msg_cancelled, Toast.LENGTH_SHORT);
				}catch(ServerErrors.ApiException e) {
					uiToast.showToast(e.message, Toast.LENGTH_LONG);
				}catch(MultipartUploader.UploadException e) {
					uiToast.showToastRes(R.string.error_connection_major, Toast.LENGTH_SHORT);
				}catch(Exception e) {
					uiToast.showToastRes(R.string.error_something_wrong, Toast.LENGTH_SHORT);
				}finally {
					progressDialog.dismissAllowingStateLoss();
					try {
						startCommentDownloading(geoInfo.name, false, true);
						startOneGeoObjectDownloading(geoInfo.name);
					}catch(RejectedExecutionException e) {
					}
				}
				
			}
			
		});
		
	}

	/**
	 * コメント投稿
	 * @param geoObjectId
	 * @param comment
	 * @param images
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws XmlPullParserException
	 * @throws ServerErrors.ApiException
	 */
	protected void postComment(String geoObjectId, CommentItem comment, List<PickedImage> images) throws InterruptedException, IOException, IllegalStateException, XmlPullParserException, ServerErrors.ApiException {
		// Stops before connecting if already interrupted. After sending, an error code of
		// "system_maintenance" becomes an ApiException with the localized text and any other code
		// a bare IOException; the Adjust event is tracked only on success.
		if(Thread.interrupted()) {
			throw new InterruptedException();
		}
		InputStream in = null;
		HttpURLConnection http = null;
		try {
			http = createCommentPostConnection(geoObjectId, comment, images);
			
			try {
				in = http.getInputStream();
				
				String errorCode = ErrorResponseParser.parseErrorCode(in);
				
				if(errorCode != null) {
					if("system_maintenance".equals(errorCode)){
						throw new ServerErrors.ApiException(getString(R.string.error_system_maintenance));
					}else{
						throw new IOException();
					}
				}
				
				/* Adjustイベント送信 */
				Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_event_token_send_new_comment)));
			}catch(InterruptedException e) {
				//応答の読み込み中の中断は無視
			}
			
		}finally {
			if(in != null) {
				try {
					in.close();
				}catch(Exception e) {
				}
			}
			if(http != null) {
				try {
					http.disconnect();
				}catch(Exception e) {
				}
			}
			
		}
	}
	
	/**
	 * Null comment text, user name and icon name are sent as empty strings, while reputation is
	 * sent as it is. Each picture is attached under picture_0, picture_1 and so on in list order
	 * using its resized file, so three images become picture_0 to picture_2.
	 */
	protected HttpURLConnection createCommentPostConnection(String geoObjectId, CommentItem comment, List<PickedImage> images) throws IOException, InterruptedException {
		String commentContent = comment.comment;
		if(commentContent == null) {
			commentContent = "";
		}
		String commentUserName = comment.userName;
		if(commentUserName == null) {
			commentUserName = "";
		}
		String userIconPath = comment.userIconName;
		if(userIconPath == null) {
			userIconPath = "";
		}
		
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("cmd", "post_comment");
		requestData.put("coodinate_id", geoObjectId);
		requestData.put("comment", commentContent);
		requestData.put("reputation", comment.reputation);
		requestData.put("user_name", commentUserName);
		requestData.put("user_icon_name", userIconPath);
		requestData.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
		
		Map<String, File> fileData = new HashMap<String, File>();
		int imagesCount = 0;
		for(PickedImage image : images){
			fileData.put("picture_"+imagesCount, image.getResizedFile());
			imagesCount++;
		}
		
		MultipartUploader client = new MultipartUploader();
		HttpURLConnection http = client.postMultipart(SERVER_URL, requestData, fileData);
		return http;
	}
	
	/**
	 * Subclasses can replace the comment parser; CommentLoadTask reaches it through
	 * downloadComments.
	 */
	protected CommentListResult analyzeCommentsXML(InputStream inputStream) throws XmlPullParserException, InterruptedException, ServerErrors.ApiException {
		return CommentXmlParser.parseComments(inputStream);
	}
	
	/**
	 * Requests one page starting at commentOffset: 0 for a fresh list, the current comment count
	 * when paging forward. Interruption is checked before connecting and after the response, so a
	 * cancel or shutdownNow ends it with InterruptedException, which CommentLoadTask swallows.
	 */
	protected CommentListResult downloadComments(String geoObjectId, int commentOffset) throws IOException, InterruptedException, IllegalStateException, XmlPullParserException, ServerErrors.ApiException {
		InputStream in = null;
		HttpURLConnection http = null;
		if(Thread.interrupted()) {
			throw new InterruptedException();
		}
		try {
			
			Map<String, String> requestData = new HashMap<String, String>();
			requestData.put("cmd", "get_comments");
			requestData.put("coodinate_id", geoObjectId);
			requestData.put("comment_offset", String.valueOf(commentOffset));
			requestData.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
			MultipartUploader client = new MultipartUploader();
			http = client.postForm(SERVER_URL, requestData);
			in = http.getInputStream();
			if(Thread.interrupted()) {
				throw new InterruptedException();
			}
			return analyzeCommentsXML(in);
			
		}finally {
			if(in != null) {
				try {
					in.close();
				}catch(Exception e) {
				}
			}
			if(http != null) {
				try {
					http.disconnect();
				}catch(Exception e) {
				}
			}
		}
	}
	
	/**
	 * Holds the view-on-map control found in onCreateHeaderView.
	 */
	private ViewGroup viewOnMapButtonViewGroup;
	/**
	 * Like or unlike is chosen from the local database: no stored like means this tap likes.
	 */
	protected void onClickLikeGeoObjectButton(){
		final boolean doAsLike = !myDatabaseHelper.hasLikeOfGeoObject(geoInfo.name);
		startIncreaseOrDecreaseLikesOfGeoObjectPosting(geoInfo.name, doAsLike);
	}
	
	@Override
	public void onClickLikeCommentButton(final CommentItem comment){
		final boolean doAsLike = !myDatabaseHelper.hasLikeOfComment(comment.commentId);
		startIncreaseOrDecreaseLikesOfCommentPosting(comment.commentId, doAsLike);
	}
	
	/**
	 * A tap while a like request is still pending or running is ignored rather than queued. The
	 * header icon swaps to a spinner for the duration of the request and back in finally.
	 */
	protected void startIncreaseOrDecreaseLikesOfGeoObjectPosting(final String geoObjectId, final boolean doAsLike){
		if(postIncreaseDecreaseLikesOfGeoObjectFuture != null){
			if(!postIncreaseDecreaseLikesOfGeoObjectFuture.isDone() && !postIncreaseDecreaseLikesOfGeoObjectFuture.isCancelled()){
				return;
			}
		}
		postIncreaseDecreaseLikesOfGeoObjectFuture = httpExecutor.submit(new Runnable(){
			@Override
			public void run() {
				setLikeGeoObjectButtonProgressStateInUiThread(true);
				try{
					postIncreaseOrDecreaseLikesOfGeoObject(geoObjectId, doAsLike);
				}catch(InterruptedException e) {
					uiToast.showToastRes(R.string.msg_cancelled, Toast.LENGTH_SHORT);
				}catch(ServerErrors.ApiException e) {
					uiToast.showToast(e.message, Toast.LENGTH_LONG);
				}catch(MultipartUploader.UploadException e) {
					uiToast.showToastRes(R.string.error_connection_major, Toast.LENGTH_SHORT);
				}catch(Exception e) {
					uiToast.showToastRes(R.string.error_something_wrong, Toast.LENGTH_SHORT);
				}finally {
					setLikeGeoObjectButtonProgressStateInUiThread(false);
				}
			}
		});
		
	}
	
	protected void stopIncreaseOrDecreaseLikesOfGeoObjectPosting(){
		if(postIncreaseDecreaseLikesOfGeoObjectFuture != null){
			if(!postIncreaseDecreaseLikesOfGeoObjectFuture.isDone() && !postIncreaseDecreaseLikesOfGeoObjectFuture.isCancelled()){
				postIncreaseDecreaseLikesOfGeoObjectFuture.cancel(true);
			}
		}
	}
	
	/**
	 * Called from worker threads, so the change is posted to the UI thread; each call leaves the
	 * icon and the spinner in opposite visibility states.
	 */
	protected void setLikeGeoObjectButtonProgressStateInUiThread(final boolean isLikeUpdateOngoing){
		runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				ProgressBar likeGeoObjectButtonProgress = (ProgressBar)headerView.findViewById(R.id.header_info_btn_progress_like);
				ImageView likeGeoObjectButtonIcon = (ImageView)headerView.findViewById(R.id.header_info_btn_like_icon);
				if(isLikeUpdateOngoing){
					likeGeoObjectButtonIcon.setVisibility(View.INVISIBLE);
					likeGeoObjectButtonProgress.setVisibility(View.VISIBLE);
				}else{
					likeGeoObjectButtonProgress.setVisibility(View.INVISIBLE);
					likeGeoObjectButtonIcon.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}
	
	/**
	 * スポットへのいいねを１加算または減算
	 * 
	 * @param geoObjectId
	 * @param insert
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws XmlPullParserException
	 * @throws InterruptedException
	 * @throws ServerErrors.ApiException
	 */
	protected void postIncreaseOrDecreaseLikesOfGeoObject(String geoObjectId, boolean insert) throws IOException, IllegalStateException, XmlPullParserException, InterruptedException, ServerErrors.ApiException {
		// The response must carry no error code, the same object id and a like count; otherwise
		// "system_maintenance" becomes an ApiException and anything else an IOException, and the
		// local database is left untouched. On success the local like is inserted or deleted to
		// match, the new count goes to geoInfo.pinIndex on the UI thread only if the screen still
		// shows the same object, and the screen is marked edited.
		InputStream in = null;
		HttpURLConnection http = null;
		try {
			Map<String, String> requestData = new HashMap<String, String>();
			requestData.put("cmd", insert ? "increase_likes_of_geo_object" : "decrease_likes_of_geo_object");
			requestData.put("coodinate_id", geoObjectId);
			requestData.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
			MultipartUploader client = new MultipartUploader();
			http = client.postForm(SERVER_URL, requestData);
			in = http.getInputStream();
			final GeoObjectLikeParser.GeoObjectLikeResult result = GeoObjectLikeParser.parseGeoObjectLikes(in);
			if(result.errorCode != null || result.coordinateId == null || result.likesOfGeoObject==null || !result.coordinateId.equals(geoObjectId)){
				if("system_maintenance".equals(result.errorCode)){
					throw new ServerErrors.ApiException(getString(R.string.error_system_maintenance));
				}else{
					throw new IOException();
				}
			}else{
				if(insert){
					GeoDatabaseHelper.getInstance(getApplicationContext()).insertLikeOfGeoObject(geoObjectId);
				}else{
					GeoDatabaseHelper.getInstance(getApplicationContext()).deleteLikesOfGeoObject(geoObjectId);
				}
			}
			
			runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					if(result.coordinateId.equals(geoInfo.name)){
						geoInfo.pinIndex = result.likesOfGeoObject;
						refreshLikeGeoObjectButtonState(geoInfo);
					}
				}
				
			});
			
			setGeoInfoEditedActivityResult(geoInfo, true);
			
		}finally {
			if(in != null) {
				try {
					in.close();
				}catch(Exception e) {
				}
			}
			if(http != null) {
				try {
					http.disconnect();
				}catch(Exception e) {
				}
			}
		}
	}
	
	/**
	 * Same guard as the object like: a second tap while a request is pending or running returns at
	 * once. Validation happens here rather than in the post method: the response must have no
	 * error code, the same comment id and a like count. On success the local like record follows
	 * doAsLike and the matching list item's count is updated on the UI thread.
	 */
	protected void startIncreaseOrDecreaseLikesOfCommentPosting(final String commentId, final boolean doAsLike){
		if(postIncreaseDecreaseLikesOfCommentFuture != null){
			if(!postIncreaseDecreaseLikesOfCommentFuture.isDone() && !postIncreaseDecreaseLikesOfCommentFuture.isCancelled()){
				return;
			}
		}
		postIncreaseDecreaseLikesOfCommentFuture = httpExecutor.submit(new Runnable(){
			@Override
			public void run() {
				try{
					final CommentLikeParser.CommentLikeResult result = postIncreaseOrDecreaseLikesOfComment(commentId, doAsLike);
					
					if(result.errorCode != null || result.commentId == null || result.likesOfComment==null || !result.commentId.equals(commentId)){
						if("system_maintenance".equals(result.errorCode)){
							throw new ServerErrors.ApiException(getString(R.string.error_system_maintenance));
						}else{
							throw new IOException();
						}
					}
					if(doAsLike){
						GeoDatabaseHelper.getInstance(getApplicationContext()).insertLikeOfComment(commentId);
					}else{
						GeoDatabaseHelper.getInstance(getApplicationContext()).deleteLikesOfComment(commentId);
					}
					
					//リスト中の該当コメントのいいね数を更新
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							CommentListAdapter adapter = getCurAdapter();
							if(adapter != null){
								int numOfComments = adapter.getCommentCount();
								for(int index = 0; index < numOfComments; index++){
									// The CommentItem objects are changed in place on the UI thread. The
									// list is redrawn only by the notifyDataSetChanged posted in finally.
									CommentItem comment = (CommentItem) adapter.getItem(index);
									if(comment.commentId.equals(commentId)){
										comment.likesOfComment = result.likesOfComment;
										break;
									}
								}
							}
						}
					});
					
					setGeoInfoEditedActivityResult(geoInfo, true);
				}catch(InterruptedException e) {
					uiToast.showToastRes(R.string.msg_cancelled, Toast.LENGTH_SHORT);
				}catch(ServerErrors.ApiException e) {
					uiToast.showToast(e.message, Toast.LENGTH_LONG);
				}catch(MultipartUploader.UploadException e) {
					uiToast.showToastRes(R.string.error_connection_major, Toast.LENGTH_SHORT);
				}catch(Exception e) {
					uiToast.showToastRes(R.string.error_something_wrong, Toast.LENGTH_SHORT);
				}finally {
					// Posted in finally so the list redraws after both success and failure.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							BaseAdapter adapter = getCurAdapter();
							if(adapter != null){
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		});
	}
	
	protected void stopIncreaseOrDecreaseLikesOfCommentPosting(){
		if(postIncreaseDecreaseLikesOfCommentFuture != null){
			if(!postIncreaseDecreaseLikesOfCommentFuture.isDone() && !postIncreaseDecreaseLikesOfCommentFuture.isCancelled()){
				postIncreaseDecreaseLikesOfCommentFuture.cancel(true);
			}
		}
	}
	
	
	/**
	 *
	 * @param commentId
	 * @param insert insertならtrue, deleteならfalseを送る
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws XmlPullParserException
	 * @throws InterruptedException
	 * @throws ServerErrors.ApiException
	 */
	protected CommentLikeParser.CommentLikeResult postIncreaseOrDecreaseLikesOfComment(String commentId, boolean insert) throws IOException, IllegalStateException, XmlPullParserException, InterruptedException, ServerErrors.ApiException {
		// Returns the parsed result without checking it; the caller validates error code, id and
		// count.
		InputStream in = null;
		HttpURLConnection http = null;
		try {
			Map<String, String> requestData = new HashMap<String, String>();
			requestData.put("cmd", insert ? "increase_likes_of_comment" : "decrease_likes_of_comment");
			requestData.put("comment_id", commentId);
			requestData.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
			MultipartUploader client = new MultipartUploader();
			http = client.postForm(SERVER_URL, requestData);
			in = http.getInputStream();
			CommentLikeParser.CommentLikeResult result = CommentLikeParser.parseCommentLikes(in);
			
			return result;
			
		}finally {
			if(in != null) {
				try {
					in.close();
				}catch(Exception e) {
				}
			}
			if(http != null) {
				try {
					http.disconnect();
				}catch(Exception e) {
				}
			}
		}
	}
	
	/**
	 * Each call cancels an earlier increment and posts a new one; any failure is ignored.
	 */
	protected void startIncreasingAccessCountPosting(final String geoObjectId) {
		if(postIncreaseAccessCountFuture != null) {
			postIncreaseAccessCountFuture.cancel(true);
		}
		
		postIncreaseAccessCountFuture = httpExecutor.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					postIncreasingAccessCount(geoObjectId);
				} catch(Exception e) {
					//エラーは無視
				}
			}
			
		});
		
	}
	
	protected void postIncreasingAccessCount(String geoObjectId) throws IOException, IllegalStateException, XmlPullParserException, InterruptedException, ServerErrors.ApiException {
		InputStream in = null;
		HttpURLConnection http = null;
		try {
			Map<String, String> requestData = new HashMap<String, String>();
			requestData.put("cmd", "increase_access_count_of_geo_object");
			requestData.put("coodinate_id", geoObjectId);
			requestData.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
			
			MultipartUploader client = new MultipartUploader();
			http = client.postForm(SERVER_URL, requestData);

			in = http.getInputStream();
			
			//アクセスカウントが若干合わなくなっても致命的な問題ではないので、エラーコードは無視
			ErrorResponseParser.parseErrorCode(in);
			
		}finally {
			if(in != null) {
				try {
					in.close();
				}catch(Exception e) {
				}
			}
			if(http != null) {
				try {
					http.disconnect();
				}catch(Exception e) {
				}
			}
		}
	}
	
	/**
	 * Cancels the increment only while it is still pending or running.
	 */
	protected void stopIncreasingAccessCount() {
		if(postIncreaseAccessCountFuture != null){
			if(!postIncreaseAccessCountFuture.isDone() && !postIncreaseAccessCountFuture.isCancelled()){
				postIncreaseAccessCountFuture.cancel(true);
			}
		}
	}
	
	/**
	 * An earlier report Future is not cancelled here; the field is simply replaced. The dialog's
	 * cancel button reaches cancelReportCommentPosting through onProgressCancel, and the
	 * interruption check at the start lets a cancel that lands before the task runs end with the
	 * cancelled toast.
	 */
	protected void startReportingComment(final String commentId) {
		
		final ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(this, getString(R.string.msg_progress_posting));
		getSupportFragmentManager().beginTransaction().add(dialog, PROGRESS_TAG_REPORT_COMMENT).commitAllowingStateLoss();
		
		postReportCommentFuture = httpExecutor.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(Thread.interrupted()) {
						throw new InterruptedException();
					}
					postReportComment(commentId);
					uiToast.showToastRes(R.string.msg_report_comment_succeed, Toast.LENGTH_SHORT);
					
					/* Firebase Analyticsイベント送信 */
					if(((AnalyticsApplication)getApplication()).isEulaAgreed() == true) {
						if(mFirebaseAnalytics != null){
							mFirebaseAnalytics.logEvent("Report_Comment", new Bundle());
						}
					}
					
				}catch(InterruptedException e) {
					uiToast.showToastRes(R.string.msg_cancelled, Toast.LENGTH_SHORT);
				}catch(ServerErrors.ApiException e) {
					uiToast.showToast(e.message, Toast.LENGTH_SHORT);
				}catch(MultipartUploader.UploadException e) {
					uiToast.showToastRes(R.string.error_connection_major, Toast.LENGTH_SHORT);
				}catch(Exception e) {
					uiToast.showToastRes(R.string.error_fatal_db, Toast.LENGTH_SHORT);
				}finally {
					// The dialog was added through a transaction, so it is removed the same way.
					getSupportFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
				}
				
			}
			
		});
		
	}
	
	/**
	 * Same error mapping as the remove request: "system_maintenance" gives an ApiException with
	 * the localized message, any other code an IOException.
	 */
	protected void postReportComment(String commentId) throws IOException, IllegalStateException, XmlPullParserException, InterruptedException, ServerErrors.ApiException {
		InputStream in = null;
		HttpURLConnection http = null;
		try {
			Map<String, String> requestData = new HashMap<String, String>();
			requestData.put("cmd", "report_inappropriate_comment");
			requestData.put("comment_id", commentId);
			requestData.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
			MultipartUploader client = new MultipartUploader();
			http = client.postForm(SERVER_URL, requestData);
			in = http.getInputStream();
			
			String errorCode = ErrorResponseParser.parseErrorCode(in);
			
			if(errorCode != null) {
				if("system_maintenance".equals(errorCode)){
					throw new ServerErrors.ApiException(getString(R.string.error_system_maintenance));
				}else{
					throw new IOException();
				}
			}

		}finally {
			if(in != null) {
				try {
					in.close();
				}catch(Exception e) {
				}
			}
			if(http != null) {
				try {
					http.disconnect();
				}catch(Exception e) {
				}
			}
		}
	}
	
	/**
	 * A long press opens the operation list for that comment; the choice comes back in
	 * onCommentOperationSelected.
	 */
	@Override
	public void onLongClickComment(CommentItem comment) {
		CommentOperationListDialogFragment operationList = CommentOperationListDialogFragment.newInstance(comment.commentId);
		getSupportFragmentManager().beginTransaction().add(operationList, "CommentOperationListDialogFragment").commitAllowingStateLoss();
	}
	
	/**
	 * コメントのオペレーションリストの選択時
	 * operationの値はオペレーションリストアイテムの配置順に従う
	 * @param commentOperationList
	 * @param operation
	 * @param commentId
	 */
	@Override
	public void onCommentOperationSelected(CommentOperationListDialogFragment commentOperationList, int operation, String commentId) {
		// 0 opens the block dialog, 1 the report dialog, and any other value the copy dialog,
		// which receives the commentId as its content.
		switch(operation) {
		case 0:
			//コメントユーザーをブロック
			BlockCommentDialogFragment blockUser = BlockCommentDialogFragment.newInstance(commentId);
			getSupportFragmentManager().beginTransaction().add(blockUser, "BlockCommentDialogFragment").commitAllowingStateLoss();
			break;
		case 1:
			//コメントを通報
			ReportCommentDialogFragment reportComment = ReportCommentDialogFragment.newInstance(commentId);
			getSupportFragmentManager().beginTransaction().add(reportComment, "ReportCommentDialogFragment").commitAllowingStateLoss();
			break;
		default:
			//コメント内容をコピー
			MessageDialogFragment copyDialog = MessageDialogFragment.newInstance(getString(R.string.msg_progress_copying), commentId);
			getSupportFragmentManager().beginTransaction().add(copyDialog, "ClipCopyDialogFragment").commitAllowingStateLoss();
			break;
		}
	}
	
	/**
	 * A confirmed report goes straight to startReportingComment.
	 */
	@Override
	public void onCommentReportingRequested(ReportCommentDialogFragment filterDialog, String commentId) {
		startReportingComment(commentId);
	}
	
	/**
	 * スタンプラリー用に現在地の取得を開始
	 */
	@SuppressLint("MissingPermission")
	protected synchronized void startUpdatingLocationForStampRally() {
		// Creates the fused client on first use. Without location permission a dialog explains the
		// need and any running updates are stopped. Otherwise high-accuracy updates are requested
		// every 500ms with no minimum distance, delivered on the main looper to locationCallback,
		// and the cancellable progress dialog is shown. Updates continue until the callback
		// accepts a fix, rejects a mock one or reports unavailability, or the user cancels.
		if(fusedLocationProviderClient == null) {
			fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
		}
		
		if(PermissionUtils.hasLocationPermissions(this) == false) {
			showSimpleDialogFragment(null, getString(R.string.msg_fine_location_is_needed), getString(R.string.button_ok));
			stopUpdatingLocationForStampRally();
			return;
		}
		
		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setInterval(500);
		locationRequest.setFastestInterval(500);
		locationRequest.setSmallestDisplacement(0F);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		updatingLocationNow = true;
		showProgressDialogForGettingLocation();
		fusedLocationProviderClient.requestLocationUpdates(locationRequest,
    		locationCallback,
    		Looper.getMainLooper()
    		);
		
	}
	
	/**
	 * Can run when nothing is active, since a null client and a missing dialog are both handled.
	 * It removes every pending slow-fix check and the location callback, clears the flag only when
	 * a client exists, and removes the progress dialog.
	 */
	protected synchronized void stopUpdatingLocationForStampRally() {
		handler.removeCallbacks(checkGettingLocationRunnable);
		if(fusedLocationProviderClient != null) {
			fusedLocationProviderClient.removeLocationUpdates(this.locationCallback);
			updatingLocationNow = false;
		}
		hideProgressDialogForGettingLocation();
	}

	protected void showProgressDialogForGettingLocation() {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// The same dialog instance is reused on later attempts and added with
				// commitAllowingStateLoss so it can be shown after state is saved.
				if(gettingLocationProgressDialog == null) {
					gettingLocationProgressDialog = ProgressDialogFragment.newInstanceWithButton(GeoInfoActivity.this, getString(R.string.msg_wait_for_getting_location), getString(R.string.button_cancel));
				}
				getSupportFragmentManager().beginTransaction().add(gettingLocationProgressDialog, PROGRESS_TAG_GET_LOCATION).commitAllowingStateLoss();
			}
			
		});
	}
	
	protected void hideProgressDialogForGettingLocation() {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(gettingLocationProgressDialog != null) {
					getSupportFragmentManager().beginTransaction().remove(gettingLocationProgressDialog).commitAllowingStateLoss();
				}
			}
			
		});
	}
	
	/**
	 * Builds the location callback and the slow-fix check in the constructor so they exist before
	 * any lifecycle method; handler is already set by its field initializer at this point.
	 */
	public GeoInfoActivity() {
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationAvailability(LocationAvailability locationAvailability) {
				super.onLocationAvailability(locationAvailability);
				// Once a location is reported available, the slow-fix check runs 5s later; each
				// such report posts another one, and stopUpdatingLocationForStampRally removes
				// them all. Unavailability stops updates and shows a dialog.
				if(locationAvailability.isLocationAvailable()) {
					handler.postDelayed(checkGettingLocationRunnable, 5000);
				}else {
					stopUpdatingLocationForStampRally();
					showSimpleDialogFragment(null, getString(R.string.msg_not_provide_location), getString(R.string.button_ok));
				}
			}
			
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				Location location = locationResult.getLastLocation();
				if(location == null) return;
				// A mock fix ends the attempt with a warning instead of granting a stamp.
				if(location.isFromMockProvider()) {
					stopUpdatingLocationForStampRally();
					showSimpleDialogFragment(null, getString(R.string.msg_do_not_fake), getString(R.string.button_ok));
					return;
				}
				// A fix is accepted only if it is under 20 minutes old (1,200,000ms) and its
				// accuracy radius is at most 70m; a 25-minute-old fix or one with 80m accuracy is
				// skipped and updates continue. Updates are stopped before getStamp so the stamp
				// is attempted once.
				boolean isTimeRight = System.currentTimeMillis() - location.getTime() < 20*60*1000;
				boolean isAccuracyRight = location.getAccuracy() <= 70f;
				if(isTimeRight && isAccuracyRight) {
					stopUpdatingLocationForStampRally();
					getStamp(location);
				}
			}
		};
		checkGettingLocationRunnable = new Runnable(){

			@Override
			public void run() {
				// If still waiting when it fires, it appends the keep-waiting hint to the progress
				// dialog's message, provided the dialog is added and is a ProgressDialog.
				if(isUpdatingLocationNow()) {
					ProgressDialogFragment frag = gettingLocationProgressDialog;
					if(frag != null && frag.isAdded()) {
						Dialog dialog = frag.getDialog();
						if(dialog != null && dialog instanceof ProgressDialog) {
							ProgressDialog progressDialog = (ProgressDialog)dialog;
							String message = getString(R.string.msg_wait_for_getting_location) + "\n" + getString(R.string.msg_warn_to_continue);
							progressDialog.setMessage(message);
						}
					}
				}
			}
			
		};
	}
	
	/**
	 * Opens the map screen with CLEAR_TOP and NEW_TASK and passes the object's name in the
	 * coordinateid query parameter of the data URI.
	 */
	public void onClickViewOnMapButton() {
		Intent geoMapActivityIntent = getGeoMapActivityIntent();
		geoMapActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		geoMapActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		geoMapActivityIntent.setData(Uri.parse("dummy-scheme://open?coordinateid="+geoInfo.name));
		startActivity(geoMapActivityIntent);
	}
	
	/**
	 * Dialog creation is wrapped in runOnUiThread so location callbacks and worker code can call
	 * this; these dialogs share the empty tag.
	 */
	protected void showSimpleDialogFragment(final String titleText, final String messageText, final String positiveText) {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				SimpleDialogFragment frag = SimpleDialogFragment.newInstanceWithButton(titleText, messageText, positiveText);
				getSupportFragmentManager().beginTransaction().add(frag, "").commitAllowingStateLoss();
			}
			
		});
	}
	
	/**
	 * Clears the container first, so calling again replaces the ad and disable mode leaves it
	 * empty. "adgeneration" keeps an ADG view in adGeneFooterBannerView, which onResume, onPause
	 * and clearBannerAndRectangleAds control; "i-mobile" uses showAd; "nend", "admob" and any
	 * other name, null included, go to loadAdMobBanner. Names compare ignoring case.
	 */
	public void setFooterBannerAd(final String adName){
		rlayoutFooterAdParent.removeAllViews();
		if(isAdsDisableMode){
			return;
		}
		if("adgeneration".equalsIgnoreCase(adName)){
			adGeneFooterBannerView = adViewSetterForFooter.createAdGenerationBanner(this, rlayoutFooterAdParent);
		}else if("nend".equalsIgnoreCase(adName)){
			adViewSetterForFooter.loadAdMobBanner(this, rlayoutFooterAdParent);
		}else if("i-mobile".equalsIgnoreCase(adName)){
			adViewSetterForFooter.showAd(this, rlayoutFooterAdParent);
		}else if("admob".equalsIgnoreCase(adName)){
			adViewSetterForFooter.loadAdMobBanner(this, rlayoutFooterAdParent);
		}else{
			adViewSetterForFooter.loadAdMobBanner(this, rlayoutFooterAdParent);
		}
	}
	
	/**
	 * Pauses and drops both ADG views, empties both containers and hides the rectangle separator;
	 * each step is skipped for a missing view, so it can run before the header exists.
	 */
	public void clearBannerAndRectangleAds(){
		if(adGeneFooterBannerView != null){
			adGeneFooterBannerView.pause();
			adGeneFooterBannerView = null;
		}
		if(adGeneRectangleView != null){
			adGeneRectangleView.pause();
			adGeneRectangleView = null;
		}
		if(rlayoutFooterAdParent != null){
			rlayoutFooterAdParent.removeAllViews();
		}
		if(rlayoutRectangleAdParent != null){
			rlayoutRectangleAdParent.removeAllViews();
		}
		if(separatorViewOfRectangleAdParent != null){
			separatorViewOfRectangleAdParent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same name mapping as the footer, into the header's rectangle container. The separator is
	 * hidden first and shown only when ads are enabled; this must run after onCreateHeaderView has
	 * found the container and separator.
	 */
	public void setRectangleAd(final String adName){
		rlayoutRectangleAdParent.removeAllViews();
		separatorViewOfRectangleAdParent.setVisibility(View.GONE);
		if(isAdsDisableMode){
			return;
		}
		separatorViewOfRectangleAdParent.setVisibility(View.VISIBLE);
		if("adgeneration".equalsIgnoreCase(adName)){
			adGeneRectangleView = adViewSetterForRectangle.createAdGenerationBanner(this, rlayoutRectangleAdParent);
		}else if("nend".equalsIgnoreCase(adName)){
			adViewSetterForRectangle.loadAdMobBanner(this, rlayoutRectangleAdParent);
		}else if("i-mobile".equalsIgnoreCase(adName)){
			adViewSetterForRectangle.showAd(this, rlayoutRectangleAdParent);
		}else if("admob".equalsIgnoreCase(adName)){
			adViewSetterForRectangle.loadAdMobBanner(this, rlayoutRectangleAdParent);
		}else{
			adViewSetterForRectangle.loadAdMobBanner(this, rlayoutRectangleAdParent);
		}
	}
	
	/**
	 * Runs once after returning from the disable-ads screen: the flag is cleared before querying,
	 * so later starts do not query again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(isReturnFromDisableAdsActivity) {
			isReturnFromDisableAdsActivity = false;
			if(disableAdsOptionStateManager != null) {
				disableAdsOptionStateManager.queryPurchases();
			}
		}
	}
	
	private ADGInterstitial adGeneInterstitial;
	private InterstitialAd adMobInterstitial;
	/**
	 * Shows an interstitial only after enough skipped openings on the same day. The skip count and
	 * last shown time live in the "map" preferences; if the last show was not today the count is
	 * taken as Integer.MAX_VALUE, so the first opening of a day tries an ad. Otherwise a count
	 * below currentInterstitialInterval is raised by one and nothing loads. With interval 4: after
	 * a show the count is 0, the next four openings raise it to 4, and the fifth tries an ad and
	 * resets it to 0.
	 */
	public void loadAndShowInterstitialAd(final String adName){
		if(isAdsDisableMode){
			return;
		}
		final SharedPreferences prefs = getSharedPreferences("map", MODE_PRIVATE);
		int skipNumber = prefs.getInt("interstitial_ad_skip_number", 0);
		long lastShownTime = prefs.getLong("interstitial_ad_last_shown_time", 0L);
		if(!DateUtils.isToday(lastShownTime)){
			skipNumber = Integer.MAX_VALUE;
		}
		if(skipNumber >= currentInterstitialInterval){
			if("adgeneration".equalsIgnoreCase(adName)){
				//ここにAdGeneration広告表示処理
				final String interstitialLocationId = getString(R.string.adgeneration_interstitial_spot_id);
				adGeneInterstitial = new ADGInterstitial(this);
				adGeneInterstitial.setLocationId(interstitialLocationId);
				adGeneInterstitial.setAdListener(new ADGInterstitialListener(){
					
					@Override
					public void onCloseInterstitial() {
						onTimeToConsiderRecommendingDisableAdsOption();
					}
					
					@Override
					public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
						super.onFailedToReceiveAd(errorCode);
						// Limit, connection and no-ad errors are not retried; any other error
						// triggers another preload.
						switch(errorCode){
						case EXCEED_LIMIT:
						case NEED_CONNECTION:
						case NO_AD:
							break;
						default:
							if(adGeneInterstitial != null){
								adGeneInterstitial.preload();
							}
							break;
						}
					}
					
					@Override
					public void onReceiveAd() {
						// The ad is shown as soon as it arrives, and the last-shown time and a
						// zero skip count are written right after.
						adGeneInterstitial.show();
						prefs.edit().putLong("interstitial_ad_last_shown_time", System.currentTimeMillis()).commit();
						prefs.edit().putInt("interstitial_ad_skip_number", 0).commit();
					}
					
					@Override
					public void onClickAd() {
						super.onClickAd();
						/* Firebase Analyticsイベント送信 */
						if(((AnalyticsApplication)getApplication()).isEulaAgreed() == true) {
							Bundle bundle = new Bundle();
							bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "Ad_Generation");
							bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, "Interstitial");
							bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, "Info_Screen_Interstitial_" + interstitialLocationId);
							FirebaseAnalytics.getInstance(GeoInfoActivity.this).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle);
						}
					}
					
				});
				adGeneInterstitial.preload();
			}else if("nend".equalsIgnoreCase(adName)){
				// These names load nothing here; the counters are reset as after a show.
				prefs.edit().putLong("interstitial_ad_last_shown_time", System.currentTimeMillis()).commit();
				prefs.edit().putInt("interstitial_ad_skip_number", 0).commit();
			}else if("i-mobile".equalsIgnoreCase(adName)){
				getString(R.string.imobile_interstitial_pid);
				prefs.edit().putLong("interstitial_ad_last_shown_time", System.currentTimeMillis()).commit();
				prefs.edit().putInt("interstitial_ad_skip_number", 0).commit();
			}else if("admob".equalsIgnoreCase(adName)){
				final String adUnitId = getString(R.string.admob_interstitial_ad_unit_id);
				final AdRequest adRequest = new AdRequest.Builder().build();
				// The ad is loaded and shown at once from onAdLoaded, and dismissing it leads to
				// the disable-ads recommendation check. A failed load clears the field and leaves
				// the counters unchanged, so the next opening tries again.
				InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback(){
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						super.onAdLoaded(interstitialAd);
						adMobInterstitial = interstitialAd;
						adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){

							@Override
							public void onAdClicked() {
								super.onAdClicked();
								/* Firebase Analyticsイベント送信 */
								if(((AnalyticsApplication)getApplication()).isEulaAgreed() == true) {
									Bundle bundle = new Bundle();
									bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "AdMob");
									bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, "Interstitial");
									bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, "ID:" + adUnitId);
									FirebaseAnalytics.getInstance(GeoInfoActivity.this).logEvent("ad_impression_custom", bundle);
								}
							}
							
							@Override
							public void onAdDismissedFullScreenContent() {
								super.onAdDismissedFullScreenContent();
								onTimeToConsiderRecommendingDisableAdsOption();
							}
							
						});
						adMobInterstitial.show(GeoInfoActivity.this);
						prefs.edit().putLong("interstitial_ad_last_shown_time", System.currentTimeMillis()).commit();
						prefs.edit().putInt("interstitial_ad_skip_number", 0).commit();
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						adMobInterstitial = null;
					}
					
				});
			}
		}else{
			prefs.edit().putInt("interstitial_ad_skip_number", skipNumber + 1).commit();
		}
	}
	
	
	/**
	 * Runs when an interstitial closes. Nothing happens if no subscription SKU is configured or
	 * ads are already disabled. The dialog is shown when no earlier recommendation time is stored
	 * and at least one earlier close was counted, or when 30 days have passed since the last one;
	 * otherwise the count on the application object goes up. Example: the first close with count 0
	 * raises it to 1, the second shows the dialog and stores the time, and the next can come 30
	 * days later.
	 */
	public void onTimeToConsiderRecommendingDisableAdsOption() {
		/* SKU IDが設定されていなければ推奨ダイアログは表示しない */
		boolean isFreeTrialSettingNotAvailable = TextUtils.isEmpty(getString(R.string.disable_ads_option_sku_id_long));
		if(isFreeTrialSettingNotAvailable){
			return;
		}
		if(isAdsDisableMode){
			return;
		}
		AnalyticsApplication app = (AnalyticsApplication)getApplication();
		int launchCount = app.launchCount;
		Long lastTime = app.lastTime;
		if(lastTime == null && launchCount >= 1 || lastTime != null && System.currentTimeMillis() - lastTime >= DateUtils.DAY_IN_MILLIS * 30){
			showRecommendingDisableAdsDialog();
			app.lastTime = System.currentTimeMillis();
		}else{
			app.launchCount++;
		}
	}
	
	/**
	 * Starts a download only when none is pending or running; a request made while one is active
	 * is dropped, not queued.
	 */
	protected void startCommentDownloading(final String geoObjectId, final boolean isForward, final boolean isForceRetry) {
		//既に取得中なら新たに走らせない
		if(getCommentFuture == null || getCommentFuture.isCancelled() || getCommentFuture.isDone()) {
			getCommentFuture = httpExecutor.submit(new CommentLoadTask(this, isForward, geoObjectId, isForceRetry));
		}
	}
	
	/**
	 * コメントを取得してリストに反映する
	 * isForwardなら続きを追加し、そうでなければリストを置き換える
	 */
	private class CommentLoadTask implements Runnable {
		private final boolean isForward;
		private final String geoObjectId;
		private final boolean isForceRetry;
		
		public CommentLoadTask(GeoInfoActivity activity, boolean isForward, String geoObjectId, boolean isForceRetry) {
			this.isForward = isForward;
			this.geoObjectId = geoObjectId;
			this.isForceRetry = isForceRetry;
		}
		
		@Override
		public void run() {
			
			// Forward loads show the footer spinner and fresh loads the header spinner; the header
			// spinner is hidden in finally in both cases.
			runOnUiThread(isForward ? footerProgressRun : showHeaderProgressRun);
			try {
				
				// The offset is read on the worker thread from the adapter's current count, so
				// with 20 comments listed the next page starts at 20.
				final CommentListResult result = GeoInfoActivity.this.downloadComments(geoObjectId, (isForward ? getCurNumOfComments() : 0));
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(isForward) {
							addCommentsToListView(result.comments);
						} else {
							setCommentsToListView(result.comments, isForceRetry); //trueならリストの先頭へ移動
						}
						// Footer after a page: the continue button while reachedFirstComment is
						// false, the no-comment text when it is true and the list is empty,
						// otherwise nothing.
						if(!result.reachedFirstComment) {
							footerBtnRun.run();
						} else if(getCurNumOfComments() == 0) {
							footerNoCommentTextRun.run();
						} else {
							footerInvisibleRun.run();
						}
					}
					
				});
				
			}catch(InterruptedException e) {
				
			}catch(MultipartUploader.UploadException e) {
				// Upload errors and other failures show a toast and bring back the continue button
				// so the user can retry; an interrupted load ends without either.
				uiToast.showToastRes(R.string.error_connection_major, Toast.LENGTH_SHORT);
				runOnUiThread(footerBtnRun);
			}catch(Exception e) {
				uiToast.showToastRes(R.string.error_something_wrong, Toast.LENGTH_SHORT);
				runOnUiThread(footerBtnRun);
			} finally {
				runOnUiThread(hideHeaderProgressRun);
			}
			
		}
		
	}
	
	/**
	 * Both header-spinner runnables swallow NullPointerException, so they do nothing when
	 * headerProgress was never set.
	 */
	private Runnable showHeaderProgressRun = new Runnable(){

		@Override
		public void run() {
			try {
				headerProgress.setVisibility(View.VISIBLE);
			} catch(NullPointerException e) {
			}
		}
		
	};
	private Runnable hideHeaderProgressRun = new Runnable(){

		@Override
		public void run() {
			try {
				headerProgress.setVisibility(View.GONE);
			} catch(NullPointerException e) {
			}
		}
		
	};
	
	/**
	 * Footerにプログレスを出す
	 */
	Runnable footerProgressRun = new Runnable(){

		@Override
		public void run() {
			// The four footer runnables each leave exactly one of spinner, continue button and
			// no-comment text visible, or none of them, and swallow any exception.
			try {
				footerProgress.setVisibility(View.VISIBLE);
				footerBtnContinue.setVisibility(View.GONE);
				footerTextNoComment.setVisibility(View.GONE);
			} catch(Exception e) {
			}
		}
		
	};
	/**
	 * Footerに続きを読むボタンを出す
	 */
	Runnable footerBtnRun = new Runnable(){

		@Override
		public void run() {
			try {
				footerProgress.setVisibility(View.GONE);
				footerBtnContinue.setVisibility(View.VISIBLE);
				footerTextNoComment.setVisibility(View.GONE);
			} catch(Exception e) {
			}
		}
		
	};
	/**
	 * コメントがない場合、Footerに表示する文を出す
	 */
	Runnable footerNoCommentTextRun = new Runnable(){

		@Override
		public void run() {
			try {
				footerProgress.setVisibility(View.GONE);
				footerBtnContinue.setVisibility(View.GONE);
				footerTextNoComment.setVisibility(View.VISIBLE);
			} catch(Exception e) {
			}
		}
		
	};
	/**
	 * Footerのコンテンツをすべて隠す
	 */
	Runnable footerInvisibleRun = new Runnable(){

		@Override
		public void run() {
			try {
				footerProgress.setVisibility(View.GONE);
				footerBtnContinue.setVisibility(View.GONE);
				footerTextNoComment.setVisibility(View.GONE);
			} catch(Exception e) {
			}
		}
		
	};
	
	/**
	 * ヘッダーViewを生成し、各ボタンと広告を設定する
	 * @param inflater
	 */
	protected View onCreateHeaderView(LayoutInflater inflater) {
		
		// Assigns the header fields that other methods read, such as headerProgress,
		// headerBtnStamp, headerTipButton, the picture containers and the rectangle ad containers,
		// so an override has to keep them set.
		View headerView = inflater.inflate(R.layout.header_info, null);
		// Long-pressing the header offers the object's name for copying.
		headerView.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				MessageDialogFragment frag = MessageDialogFragment.newInstance(getString(R.string.msg_copy_coordinateid), geoInfo.name);
				frag.show(getSupportFragmentManager(), "");
				return true;
			}
			
		});
		
		headerProgress = (ProgressBar)headerView.findViewById(R.id.header_info_pbar);
		
		imgBtnEditGeoObject = (ImageButton)headerView.findViewById(R.id.header_info_imgbtn_edit_geo);
		imgBtnEditGeoObject.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showEditActivity();
			}
			
		});
		
		headerPicturesParent = (FrameLayout)headerView.findViewById(R.id.header_info_pictures_parent);
		headerHorizontalScrollViewPictures = headerView.findViewById(R.id.header_info_pictures_container);

		headerBtnStamp = (Button)headerView.findViewById(R.id.btn_info_header_stamp);
		// Visibility here is only the initial state; the refresh methods called from
		// onSetHeaderValues set it again.
		headerBtnStamp.setVisibility(isStampRallyFeatureEnabled() ? View.VISIBLE : View.GONE);

		likeButtonViewGroup = (ViewGroup)headerView.findViewById(R.id.header_info_btn_view_group_like);
		likeButtonViewGroup.setVisibility(isLikeButtonEnabled() ? View.VISIBLE : View.GONE);
		// A click on the like group toggles the like through onClickLikeGeoObjectButton.
		likeButtonViewGroup.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onClickLikeGeoObjectButton();
			}
		});
		
		headerTipButton = (Button)headerView.findViewById(R.id.header_info_btn_tip);
		headerTipButton.setVisibility(isTipFeatureEnabled() ? View.VISIBLE : View.GONE);
		headerTipButton.setBackgroundResource(R.drawable.btn_green);
		headerTipButton.setTextColor(this.getResources().getColor(R.color.btn_green_text_color));
		headerTipButton.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_tip), null, null, null);
		headerTipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTipForGeoObjectActivity();
			}
			
		});

		viewOnMapButtonViewGroup = (ViewGroup)headerView.findViewById(R.id.header_info_view_group_view_on_map);
		// Hidden when the launching Intent passed is_show_view_on_map_button as false.
		viewOnMapButtonViewGroup.setVisibility(isShowViewOnMapButton ? View.VISIBLE : View.GONE);
		viewOnMapButtonViewGroup.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				onClickViewOnMapButton();
			}
			
		});
		
		rlayoutRectangleAdParent = (RelativeLayout)headerView.findViewById(R.id.header_info_rlayout_ad_parent);
		separatorViewOfRectangleAdParent = headerView.findViewById(R.id.header_info_view_separator_of_ad_parent);
		// Needs currentAdName and isAdsDisableMode already set, which onCreate does before
		// building the header.
		setRectangleAd(currentAdName);
		
		return headerView;
		
	}
	
}
