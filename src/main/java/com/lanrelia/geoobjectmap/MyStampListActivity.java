/*
 * Shows the user's saved stamps, or favorite spots when the app's offline-map mode is on, from the
 * local database in a list with an ad footer. Tapping a row fetches the latest geo object from the
 * server on a single background thread and rewrites the stored row if it differs. It then opens
 * the info screen that a subclass supplies, and the subclass also parses the server's XML. A long
 * press asks for confirmation and then deletes the row. Any change sets a RESULT_OK result
 * carrying "is_geo_edited", and the ad name and interstitial settings travel through the launch
 * intent, the saved state and the info screen's extras.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses must provide the XML parser and the intent for the info screen. The class also acts
 * as the listener for its own progress and yes/no dialogs, which reach it by tag.
 */
public abstract class MyStampListActivity extends FragmentActivity implements ProgressDialogFragment.OnProgressCancelListener, YesNoDialogFragment.YesNoDialogListener {
    protected static final String TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT = "tag_progress_dialog_for_downloading_geo_object";
    protected static final String TAG_YES_NO_DIALOG_FOR_REMOVING_STAMP = "tag_yes_no_dialog_for_removing_stamp";
    protected static final String STATE_KEY_IS_GEO_INFO_EDITED = "is_geo_info_edited";
    protected static final String STATE_KEY_AD_NAME = "ad_name";
    protected static final String STATE_KEY_INTERSTITIAL_TRIGGER = "interstitial_trigger";
    protected static final String STATE_KEY_INTERSTITIAL_INTERVAL = "interstitial_interval";
    /**
     * Inflated in onCreate and added as the list footer. setRectangleAd and clearAllAds look up
     * the ad container inside it, so it must exist before either is called.
     */
    ViewGroup footerView;
    ListView listViewStamps;
    /**
     * One instance is created in onCreate and is added and removed again for each download instead
     * of being rebuilt.
     */
    protected ProgressDialogFragment progressDialogForDownloadingGeoObject;
    /**
     * A single thread, so downloads run one at a time in the order they are submitted. It is shut
     * down with interrupts in onDestroy.
     */
    private ExecutorService httpExecutor;
    /**
     * Holds only the most recently submitted download, so a cancel from the progress dialog
     * reaches that task alone.
     */
    private Future<?> downloadAndShowGeoObjectFuture;
    private String SERVER_URL;
    private ToastHelper2 uiToast;
    protected FirebaseAnalytics mFirebaseAnalytics = null;
    /**
     * Chooses the favorite-spot wording over the stamp wording for the count text, the removal
     * prompt and the analytics screen name.
     */
    boolean isMaskAsFavorites = false;
    /**
     * Kept in the saved state so the edited result can be applied again after the activity is
     * recreated.
     */
    private boolean isGeoInfoEdited;
    private String currentAdName;
    private int currentInterstitialTrigger;
    private int currentInterstitialInterval;
    /**
     * Starts as true, which means no ads, until onCreate reads the stored subscription state. The
     * broadcast receiver may change it later.
     */
    private boolean isAdsDisableMode = true;

    /**
     * Posted to the UI thread because the download worker calls this from its finally block.
     * commitAllowingStateLoss lets the removal go through even after the state has been saved.
     * Tags other than the download tag are ignored.
     */
    protected void hideProgressDialog(final String tag) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (tag) {
                    case TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT:
                        if (progressDialogForDownloadingGeoObject != null) {
                            FragmentTransaction transaction = MyStampListActivity.this.getSupportFragmentManager().beginTransaction();
                            transaction.remove(progressDialogForDownloadingGeoObject).commitAllowingStateLoss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Passes a snapshot of the object together with the current ad settings, so the info screen
     * shows the same ads. A null object opens nothing.
     */
    private void showInfoActivity(GeoObject geo) {
        if (geo != null) {
            Intent infoActivity = getIntentToShowInfoActivity();
            infoActivity.putExtra("geo_info", geo.toSnapshot());
            infoActivity.putExtra(STATE_KEY_AD_NAME, currentAdName);
            infoActivity.putExtra(STATE_KEY_INTERSTITIAL_TRIGGER, currentInterstitialTrigger);
            infoActivity.putExtra(STATE_KEY_INTERSTITIAL_INTERVAL, currentInterstitialInterval);
            startActivityForResult(infoActivity, 101);
        }
    }

    /**
     * Reacts the same way to any request code. Only an "is_geo_edited" flag set to true in the
     * returned data counts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getBooleanExtra("is_geo_edited", false)) {
            isGeoInfoEdited = true;
            // Passes the edit on to this activity's own caller, then redraws the list from a fresh
            // cursor.
            setGeoInfoEditedActivityResult(true);
            reloadStampListView();
            Serializable geoInfoSer = data.getSerializableExtra("geo_info");
            if (geoInfoSer != null && geoInfoSer instanceof GeoObject.MarkerSnapshot) {
                GeoObject.MarkerSnapshot geoInfoSerAsInfo = (GeoObject.MarkerSnapshot) geoInfoSer;
                // The returned snapshot's name is matched against the stamps' coordinate ids. Each
                // stamp found is queued for download in download-only mode, so its stored row is
                // refreshed without opening another info screen.
                List<SearchCriteria> items = GeoDatabaseHelper.getInstance(getApplicationContext()).getStampsByCoordinateId(geoInfoSerAsInfo.name);
                for (SearchCriteria item : items) {
                    startDownloadingAndShowingGeoObject(item, true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_my_stamp_list);
        isMaskAsFavorites = ((AnalyticsApplication) (getApplication())).isOfflineMapEnabled();
        // Supress ads if the subscription option is enabled.
        isAdsDisableMode = DisableAdsOptionStateManager.loadSubscriptionState(this).isDisableAdsOptionEnabled();
        if (savedInstanceState == null) {
            isGeoInfoEdited = false;
            Intent thisIntent = getIntent();
            if (thisIntent != null) {
                currentAdName = thisIntent.getStringExtra(STATE_KEY_AD_NAME);
                currentInterstitialTrigger = thisIntent.getIntExtra(STATE_KEY_INTERSTITIAL_TRIGGER, 0);
                // On a fresh launch, a missing extra falls back to 0 for the trigger and 4 for the
                // interval. After a restore, getInt falls back to 0 for both.
                currentInterstitialInterval = thisIntent.getIntExtra(STATE_KEY_INTERSTITIAL_INTERVAL, 4);
            }
        } else {
            // When the activity is restored, the edited result is applied again so the caller
            // still sees the earlier change.
            isGeoInfoEdited = savedInstanceState.getBoolean(STATE_KEY_IS_GEO_INFO_EDITED);
            if (isGeoInfoEdited)
                setGeoInfoEditedActivityResult(true);
            currentAdName = savedInstanceState.getString(STATE_KEY_AD_NAME);
            currentInterstitialTrigger = savedInstanceState.getInt(STATE_KEY_INTERSTITIAL_TRIGGER);
            currentInterstitialInterval = savedInstanceState.getInt(STATE_KEY_INTERSTITIAL_INTERVAL);
        }

        httpExecutor = Executors.newSingleThreadExecutor();
        uiToast = new ToastHelper2(this);

        SERVER_URL = ApiUrls.getApiUrl(this);

        progressDialogForDownloadingGeoObject =
                ProgressDialogFragment.newInstanceWithButton(
                        this, getString(StringRes.progress_dialog_title), getString(StringRes.progress_dialog_message)
                );

        listViewStamps = findViewById(IdRes.list_view_stamps);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with no parent, so its own layout params are not applied until
        // the ListView attaches it.
        footerView = (ViewGroup) inflater.inflate(LayoutRes.stamp_list_footer, null);
        // The footer is added before setAdapter, with isSelectable set to false, so it cannot be
        // clicked. With a footer present, the ListView wraps the adapter, which is why every later
        // access goes through WrapperListAdapter.
        listViewStamps.addFooterView(footerView, null, false);
        setRectangleAd(currentAdName);
        StampListAdapter adapter = new StampListAdapter(this);
        listViewStamps.setAdapter(adapter);

        listViewStamps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // There is no header, so the clicked position maps straight onto the wrapped
                // adapter's rows.
                SearchCriteria item = ((StampListAdapter) ((WrapperListAdapter) adapterView.getAdapter()).getWrappedAdapter()).getItem(i);
                MyStampListActivity.this.startDownloadingAndShowingGeoObject(item, false);
            }
        });

        listViewStamps.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                SearchCriteria item = ((StampListAdapter) ((WrapperListAdapter) adapterView.getAdapter()).getWrappedAdapter()).getItem(i);
                MyStampListActivity.this.showRemoveStampConfirmationDialog(item);
                return true;
            }
        });

        startFirebaseAnalyticsOnThisActivity();
        // Register receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(disableAdsOptionStateReceiver, new IntentFilter("disable_ads_option_state_announce"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(disableAdsOptionStateReceiver);
        // shutdownNow interrupts any running download. The adapter's shutdown then closes its
        // cursor before the adapter is detached.
        httpExecutor.shutdownNow();
        ((StampListAdapter) ((WrapperListAdapter) listViewStamps.getAdapter()).getWrappedAdapter()).shutdown();
        listViewStamps.setAdapter(null);
        listViewStamps = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * cancel(true) interrupts the worker thread. The worker's interruption checkpoints throw
     * InterruptedException, and its finally block still hides the dialog.
     */
    @Override
    public void onProgressCancel(String tag) {
        switch (tag) {
            case TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT:
                if (downloadAndShowGeoObjectFuture != null && !downloadAndShowGeoObjectFuture.isDone()
                        && !downloadAndShowGeoObjectFuture.isCancelled()) {
                    downloadAndShowGeoObjectFuture.cancel(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsApplication app = (AnalyticsApplication) getApplication();
        // A screen view is logged only after the EULA is agreed and the analytics instance exists.
        // startFirebaseAnalyticsOnThisActivity creates that instance in onCreate.
        if (app.isEulaAgreed()) {
            FirebaseAnalytics analytics = mFirebaseAnalytics;
            if (analytics != null) {
                Bundle bundle = new Bundle();
                String name = isMaskAsFavorites ? "Favorite_Spot_List_Screen" : "Stamp_List_Screen";
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, name);
                bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
                analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            }
        }
        // Recounted on every resume, because the info screen or a removal may have changed the
        // number of rows.
        refreshNumberOfStampsText();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(STATE_KEY_IS_GEO_INFO_EDITED, isGeoInfoEdited);
        savedInstanceState.putString(STATE_KEY_AD_NAME, currentAdName);
        savedInstanceState.putInt(STATE_KEY_INTERSTITIAL_TRIGGER, currentInterstitialTrigger);
        savedInstanceState.putInt(STATE_KEY_INTERSTITIAL_INTERVAL, currentInterstitialInterval);
    }

    @Override
    public void onYesNoDialogYes(YesNoDialogFragment dialog, String tag) {
        if (TAG_YES_NO_DIALOG_FOR_REMOVING_STAMP.equals(tag)) {
            Serializable baggage = dialog.getBaggage();
            if (baggage != null && baggage instanceof Long) {
                long timestamp = (Long) baggage;
                removeStamp(timestamp);
            } else {
                uiToast.showToastRes(StringRes.failed_to_remove_stamp, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onYesNoDialogNo(YesNoDialogFragment dialog, String tag) {
    }

    protected void refreshNumberOfStampsText() {
        GeoDatabaseHelper dbHelper = GeoDatabaseHelper.getInstance(getApplicationContext());
        TextView txtNumberOfStamps = findViewById(IdRes.text_number_of_stamps);
        // The null check keeps this working with a layout that has no count view.
        if (txtNumberOfStamps != null) {
            txtNumberOfStamps.setText(
                    isMaskAsFavorites
                    ? getString(StringRes.number_of_favorite_spots, dbHelper.getStampCount())
                    : getString(StringRes.number_of_stamps, dbHelper.getStampCount())
            );
        }
    }

    /**
     * Goes through the footer wrapper to reach StampListAdapter. Its notifyDataSetChanged queries
     * a new cursor rather than just redrawing the old rows.
     */
    protected void reloadStampListView() {
        if (listViewStamps != null) {
            ListAdapter listAdapter = ((WrapperListAdapter) listViewStamps.getAdapter()).getWrappedAdapter();
            if (listAdapter != null && listAdapter instanceof ArrayAdapter) {
                ((ArrayAdapter) listAdapter).notifyDataSetChanged();
            }
        }
    }

    /**
     * Deletes the row, redraws the list, updates the count and marks the result as edited so the
     * caller can refresh its own data.
     */
    protected void removeStamp(long timeId) {
        GeoDatabaseHelper db = GeoDatabaseHelper.getInstance(getApplicationContext());
        db.deleteStampById(timeId);
        reloadStampListView();
        refreshNumberOfStampsText();
        setGeoInfoEditedActivityResult(true);
    }

    /**
     * isGeoInfoEdited becomes true whichever value is passed; every caller here passes true.
     */
    protected void setGeoInfoEditedActivityResult(boolean edited) {
        Intent intent = new Intent();
        intent.putExtra("is_geo_edited", edited);
        setResult(RESULT_OK, intent);
        isGeoInfoEdited = true;
    }

    public void setRectangleAd(String adName) {
        RelativeLayout addContainer = (RelativeLayout) footerView.findViewById(IdRes.rectangle_ad_container);
        // The container is cleared first so repeated calls never stack banners. In ad-free mode it
        // is left empty.
        addContainer.removeAllViews();
        if (isAdsDisableMode) {
            return;
        }
        AdBannerBase provider = new AdMobOnlyBanner();
        // No banner is loaded for these ad networks.
        if (!"adgeneration".equalsIgnoreCase(adName) && !"nend".equalsIgnoreCase(adName) && !"i-mobile".equalsIgnoreCase(adName)) {
            if ("admob".equalsIgnoreCase(adName)) {
                provider.loadAdMobBanner(this, addContainer);
            } else {
                provider.loadAdMobBanner(this, addContainer);
            }
        }
    }

    /**
     * Posted to the UI thread because the download worker calls this. The dialog is added under
     * its tag so it can be found and removed later.
     */
    protected void showProgressDialog(final String tag) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (tag) {
                    case TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT:
                        if (progressDialogForDownloadingGeoObject != null) {
                            FragmentTransaction transaction = MyStampListActivity.this.getSupportFragmentManager().beginTransaction();
                            transaction.add(progressDialogForDownloadingGeoObject, tag).commitAllowingStateLoss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected void showRemoveStampConfirmationDialog(SearchCriteria item) {
        String message = getString(isMaskAsFavorites ? StringRes.confirm_removing_favorite_spot : StringRes.confirm_removing_stamp);
        // The stamp's time travels as the dialog's baggage and comes back in onYesNoDialogYes as
        // the id to delete. The title is null.
        YesNoDialogFragment dialog = new YesNoDialogFragment(
                null,
                message, // Message
                item.time, // Parameter
                this // Listener
        );
        getSupportFragmentManager().beginTransaction().add(dialog, TAG_YES_NO_DIALOG_FOR_REMOVING_STAMP).commitAllowingStateLoss();
    }

    protected void startDownloadingAndShowingGeoObject(SearchCriteria item, boolean downloadOnly) {
        // Replaces the stored future. A task submitted earlier keeps its place in the queue and
        // can no longer be cancelled from the dialog.
        downloadAndShowGeoObjectFuture = httpExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgressDialog(TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT);
                    // Interruption checkpoint: a cancel or shutdown before the network call skips
                    // the download entirely.
                    if (Thread.interrupted()) throw new InterruptedException();
                    // item.title is sent as the coordinate id. A null result is turned into an
                    // IOException so it ends in the generic failure toast.
                    final GeoObject geo = getOneGeoObject(item.title);
                    if (geo == null) throw new IOException();
                    // When the server copy differs from the stored row, the row is rewritten with
                    // the server's name, description and latest photo URL. It keeps the row's time
                    // and size, and getView shows the size as the date.
                    if (!item.matches(geo.toSnapshot())) {
                        GeoDatabaseHelper db = GeoDatabaseHelper.getInstance(getApplicationContext());
                        GeoObject.MarkerSnapshot info = geo.toSnapshot();
                        db.updateStamp(item.time, info.name, info.description, info.getLastPhotoUrl(), item.size);
                        MyStampListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reloadStampListView();
                            }
                        });
                    }
                    // Checked again after the download, so a cancel at this point still updates
                    // the database but does not open the info screen.
                    if (Thread.interrupted()) throw new InterruptedException();
                    if (!downloadOnly)
                        MyStampListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showInfoActivity(geo);
                            }
                        });

                } catch (InterruptedException e) {
                    // Do nothing.
                } catch (ServerErrors.ApiException e1) {
                    // The server error code "geo_object_not_found" gets its own message. Every
                    // other API error gets the generic download failure message.
                    if ("geo_object_not_found".equals(e1.errorCode))
                        uiToast.showToastRes(StringRes.geo_object_not_found, Toast.LENGTH_SHORT);
                    else
                        uiToast.showToastRes(StringRes.failed_to_download_geo_object, Toast.LENGTH_SHORT);
                } catch (MultipartUploader.UploadException e2) {
                    uiToast.showToastRes(StringRes.connection_error, Toast.LENGTH_SHORT);
                } catch (Exception e3) {
                    uiToast.showToastRes(StringRes.failed_to_download_geo_object, Toast.LENGTH_SHORT);
                } finally {
                    hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT);
                }
            }
        });
    }

    /**
     * FirebaseAnalytics is created only once the EULA is agreed, and only once. Until then
     * mFirebaseAnalytics stays null and onResume logs nothing.
     */
    protected void startFirebaseAnalyticsOnThisActivity() {
        if (((AnalyticsApplication) (getApplication())).isEulaAgreed()) {
            if (mFirebaseAnalytics == null)
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
    }

    public void clearAllAds() {
        ((RelativeLayout) footerView.findViewById(IdRes.rectangle_ad_container)).removeAllViews();
    }

    /**
     * Receives the ad-free state from a local broadcast. The extra defaults to true when it is
     * missing.
     */
    private BroadcastReceiver disableAdsOptionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("disable_ads_option_state_announce".equals(action)) {
                    if (intent.hasExtra("is_disable_ads_option_enabled")) {
                        final boolean show = intent.getBooleanExtra("is_disable_ads_option_enabled", true);
                        isAdsDisableMode = show;
                        // Only a switch to ad-free removes the banner. A switch back merely clears
                        // the flag, and no banner appears until setRectangleAd is called again.
                        if (show) {
                            // Remove all ads.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    clearAllAds();
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    /**
     * Called on the download thread with the open response stream, before the stream is closed. It
     * returns the parsed object or throws a server error.
     */
    protected abstract GeoObject analyzeGeoObjectXML(InputStream stream)
            throws XmlPullParserException, InterruptedException, ServerErrors.ApiException;

    protected abstract Intent getIntentToShowInfoActivity();

    /**
     * Posts a form with the command, the coordinate id and the app key, decoded from its stored
     * bytes as UTF-8. It then hands the response stream to the subclass parser and returns the
     * object that comes back. Interruption is checked before the request and again before parsing.
     */
    protected GeoObject getOneGeoObject(String coodinateId)
            throws InterruptedException, IOException, IllegalStateException, XmlPullParserException, ServerErrors.ApiException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        HttpURLConnection postHttpConnection = null;
        InputStream responseInputStream = null;
        try {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("cmd", "get_just_one_object");
            paramMap.put("coodinate_id", coodinateId);
            paramMap.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));

            MultipartUploader uploader = new MultipartUploader();
            postHttpConnection = uploader.postForm(SERVER_URL, paramMap);
            responseInputStream = postHttpConnection.getInputStream();
            if (Thread.interrupted()) throw new InterruptedException();
            GeoObject geo = analyzeGeoObjectXML(responseInputStream);
            return geo;
        } finally {
            if (responseInputStream != null) {
                try {
                    responseInputStream.close();
                } catch (Exception e) {
                } // Do nothing here.
            }
            if (postHttpConnection != null) {
                try {
                    postHttpConnection.disconnect();
                } catch (Exception e) {
                } // Do nothing here.
            }
        }
    }

    /**
     * Rows come from a database cursor rather than the array passed to super, which is empty, so
     * getCount and getItem read from the cursor. Dates use a fixed Japanese pattern when the
     * default language is Japanese, and a long date with a short time otherwise. Images are hidden
     * in offline-map mode.
     */
    private static class StampListAdapter extends ImageLoadingArrayAdapter {
        private boolean hideImages = false;
        private LayoutInflater inflater;
        private Cursor cursor;
        private String imageDirectory;
        private DateFormat dateFormat;

        private StampListAdapter(Activity activity) {
            super(activity, 0, new SearchCriteria[0]);
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cursor = queryCursor(activity);
            imageDirectory = ApiUrls.getFeedItemUrl(activity);
            Locale currentLocale = Locale.getDefault();
            if (currentLocale.getLanguage().equals(Locale.JAPAN.getLanguage())) {
                dateFormat = new java.text.SimpleDateFormat("yyyy年MM月dd日 HH時mm分");
            } else {
                dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
            }
            AnalyticsApplication app = (AnalyticsApplication) activity.getApplication();
            hideImages = app.isOfflineMapEnabled();
        }

        private Cursor queryCursor(Context context) {
            GeoDatabaseHelper dbHelper = GeoDatabaseHelper.getInstance(context);
            return dbHelper.getAllStamps();
        }

        /**
         * After shutdown the cursor is null, so getCount returns 0 and getItem returns null. That
         * keeps later list passes from touching a closed cursor.
         */
        @Override
        public void shutdown() {
            super.shutdown();
            inflater = null;
            cursor.close();
            cursor = null;
            dateFormat = null;
        }

        /**
         * Moves the shared cursor to the given position and reads that row into a new object. It
         * returns null once the cursor is closed.
         */
        @Override
        public SearchCriteria getItem(int position) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToPosition(position);
                return GeoDatabaseHelper.readStamp(cursor);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (cursor != null && !cursor.isClosed()) {
                return cursor.getCount();
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.stamp_list_item, parent, false);
            }

            // dir and dateFormat are copied into locals so that a shutdown during the call cannot
            // change them halfway through.
            String dir = imageDirectory;
            DateFormat dateFormat = this.dateFormat; // Keep a copy of the reference to the object
            // This may change
            // in another thread
            // due to disposal.

            SearchCriteria item = getItem(position);
            ImageView ivMap = convertView.findViewById(IdRes.stamp_item_image);
            TextView txtTitle = convertView.findViewById(IdRes.stamp_item_date);
            TextView txtSize = convertView.findViewById(IdRes.stamp_item_subtitle);

            ivMap.setVisibility(hideImages ? View.GONE : View.VISIBLE);
            // When the row or a disposed field is missing, the row shows "???" instead of data.
            if (item != null && dir != null && dateFormat != null) {
                if (hideImages) {
                    ivMap.setImageDrawable(null);
                } else {
                    if (item.icon != null) {
                        ivMap.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The image URL is the feed directory and the icon joined by "/". A
                        // directory D and an icon "a.jpg" give "D/a.jpg".
                        loadImage(dir + "/" + item.icon, ivMap);
                    } else {
                        ivMap.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ivMap.setImageResource(DrawableIds.noImage);
                    }
                }

                // item.size holds the epoch milliseconds that are displayed as the stamp's date.
                txtTitle.setText(dateFormat.format(
                        new Date(item.size))
                );
                txtSize.setText(item.subtitle);
            } else {
                ivMap.setImageDrawable(null);
                txtTitle.setText("???");
                txtSize.setText("???");
            }
            return convertView;
        }

        /**
         * Closes the old cursor and queries all stamps again, so inserts, deletes and updates
         * appear in the list before the views are redrawn.
         */
        @Override
        public void notifyDataSetChanged() {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = queryCursor(getContext());
            super.notifyDataSetChanged();
        }
    }
}
