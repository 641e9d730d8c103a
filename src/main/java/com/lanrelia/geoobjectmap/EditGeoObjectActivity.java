/*
 * Lets the user create or update a map object's name, memo and pictures and send them to the
 * server as a multipart POST, then shows an interstitial ad before closing when one is ready.
 * onCreate reads the object snapshot and edit flag from the launching Intent, or restores form
 * text, scroll position, camera Uri and ad settings after recreation, and starts loading an ad
 * only for new posts. The submit button calls startPostGeoObject, which shows a progress dialog
 * and runs postNewGeoObject on a single-thread executor; cancelling the dialog interrupts that
 * task through the stored Future. On success the worker sets isPostingCompleted and the UI thread
 * either finishes at once or leaves finishing to the ad's dismiss or show-failure callback, so
 * that flag links the worker thread and the ad callbacks.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as its own click listener, progress-cancel listener and picture-source listener, so the
 * submit button and both dialogs report back into this activity's fields.
 */
public class EditGeoObjectActivity extends FragmentActivity implements ProgressDialogFragment.OnProgressCancelListener, View.OnClickListener, SelectPictureSourceDialogFragment.SelectPictureSourceDialogFragmentListener {
    /**
     * Bundle keys written in onSaveInstanceState and read back in the restore branch of onCreate;
     * both sides must use the same key.
     */
    protected static final String STATE_KEY_NAME = "name";
    protected static final String STATE_KEY_MEMO = "memo";
    protected static final String STATE_KEY_SCROLL_Y = "scroll_y";
    private static final String STATE_KEY_TEMP_CAMERA_URI = "temp_camera_uri";
    protected static final String STATE_KEY_AD_NAME = "ad_name";
    protected static final String STATE_KEY_INTERSTITIAL_TRIGGER = "interstitial_trigger";
    protected static final String STATE_KEY_INTERSTITIAL_INTERVAL = "interstitial_interval";
    protected static final String STATE_KEY_IS_GEO_INFO_EDITED = "is_geo_info_edited";
    //サーバーのURL
    protected String SERVER_URL;

    //ProgressDialogFragment
    protected static final String PROGRESS_TAG_POST_GEO_OBJECT = "post_geo_object";

    protected ScrollView scrollViewRoot;
    protected EditText editName;
    protected EditText editMemo;
    protected PicturePostFragment pictureFragment;
    protected Button btnSubmit;

    /**
     * One worker thread, so posts run one at a time in submission order; shutdownNow in onDestroy
     * interrupts a running post, and any later submit throws RejectedExecutionException.
     */
    protected ExecutorService httpExecutor;
    /**
     * Holds the most recently submitted post so cancelPostGeoObject can interrupt it.
     */
    protected Future<?> postGeoObjectFuture;
    /**
     * Uri handed out by the picture-source dialog for the camera to write into; it is saved in the
     * Bundle so it survives recreation while the camera is open, and onActivityResult clears it
     * after each image result.
     */
    protected Uri temp_camera_uri;
    private String currentAdName;//現在選択されているインタースティシャル広告の名前
    /**
     * Read from the Intent with default 0 and saved and restored with the other ad settings.
     */
    private int currentInterstitialTrigger;
    /**
     * Defaults to 4 when the Intent carries no interstitial_interval extra.
     */
    private int currentInterstitialInterval;

    protected ToastHelper uiToast;

    /**
     * Object snapshot from the "geo_info" extra; it supplies latitude and longitude, and in edit
     * mode its name is sent as coodinate_id. onCreate finishes the activity when it is null.
     */
    protected GeoObject.MarkerSnapshot geoInfo;
    protected boolean isEdit = false;
    
    //Firebase Analytics
    protected FirebaseAnalytics mFirebaseAnalytics = null;

    /**
     * Volatile and also read and written through synchronized accessors; the UI thread resets it
     * to false before each attempt to show an ad.
     */
    protected volatile boolean isInterstitialAdClosed = false;

    //AdMob
    private InterstitialAd adMobInterstitial = null;

    /**
     * Starts as true so every ad method does nothing until onCreate reads the stored disable-ads
     * option.
     */
    protected volatile boolean isAdsDisableMode = true;
    /**
     * Written by the worker thread when an upload succeeds and read by the ad callbacks on the UI
     * thread to decide whether closing the ad should also finish the activity.
     */
    protected volatile boolean isPostingCompleted = false;//投稿状況

    /**
     * Adds a "credit_card" parameter. The no-cards flag overrides the others and gives "NO_CARDS";
     * otherwise the chosen names are joined with commas, e.g. VISA and JCB give "VISA,JCB," and
     * then "VISA,JCB".
     */
    protected void addPostElement_CreditCard(List<BasicNameValuePair> postList, boolean isVISA, boolean isMaster, boolean isJCB, boolean isAmex, boolean isDiners, boolean isNoCards) {
        StringBuilder sb = new StringBuilder();
        if (isNoCards) {
            sb.append("NO_CARDS");
        } else {
            if (isVISA) sb.append("VISA,");
            if (isMaster) sb.append("MASTER,");
            if (isJCB) sb.append("JCB,");
            if (isAmex) sb.append("AMEX,");
            if (isDiners) sb.append("Diners,");
            //末尾のカンマを除く
            if (sb.length() > 1 && sb.substring(sb.length() - 1, sb.length()).equals(",")) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        // With no flag set the builder stays empty and no parameter is added.
        if (sb.length() > 0) {
            postList.add(new BasicNameValuePair("credit_card", sb.toString()));
        }
    }

    /**
     * Copies the field into a local so the null check and the cancel act on the same Future;
     * cancel(true) interrupts the worker, and postNewGeoObject checks for that interrupt just
     * before uploading.
     */
    protected void cancelPostGeoObject() {
        Future<?> future = postGeoObjectFuture;
        if (future != null) {
            future.cancel(true);
        }
    }

    protected GeoObject.MarkerSnapshot getGeoInfo() {
        return geoInfo;
    }
    /**
     * Synchronized accessors for the two volatile flags shared by the worker thread, the UI
     * runnable and the ad callbacks.
     */
    public synchronized boolean getIsInterstitialAdClosed(){
    	return this.isInterstitialAdClosed;
    }
    public synchronized boolean getIsPostingCompleted(){
    	return this.isPostingCompleted;
    }

    /**
     * Builds the request parameters in this order: cmd, coodinate_id in edit mode only,
     * version_code, name, lat, lng, memo and the API key. A missing package record becomes an
     * ApiInputException carrying the generic error text, which the caller shows as a toast.
     */
    protected List<BasicNameValuePair> getPostListOfPostNewGeoObject() throws ServerErrors.ApiInputException {
        GeoObject.MarkerSnapshot geo = getGeoInfo();
        List<BasicNameValuePair> postList = new ArrayList<BasicNameValuePair>();
        //ModeがEdit(true)ならupdate_object
        if (isEdit()) {
            postList.add(new BasicNameValuePair("cmd", "update_object"));
            postList.add(new BasicNameValuePair("coodinate_id", geo.name));
        } else {
            postList.add(new BasicNameValuePair("cmd", "post_object"));
        }


        try {
            // versionCode of this installed app, sent so the server receives the client's build
            // number.
            int version = this.getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionCode;

            postList.add(new BasicNameValuePair("version_code", String.valueOf(version)));
        } catch (PackageManager.NameNotFoundException e) {
            throw new ServerErrors.ApiInputException(this.getString(StringRes.errorOccurred));
        }
        String name = editName.getText().toString();
        if (name == null) name = "";
        postList.add(new BasicNameValuePair("geo_object_name", name));
        postList.add(new BasicNameValuePair("lat", String.valueOf(geo.latitude)));
        postList.add(new BasicNameValuePair("lng", String.valueOf(geo.longitude)));
        postList.add(new BasicNameValuePair("memo", editMemo.getText().toString()));
        try {
            // The key bytes are turned into a string as UTF-8; if that encoding is unsupported the
            // stack trace is printed and the key parameter is left out.
            String keyStr = new String(KeyHolder.keyBytes, "UTF-8");
            postList.add(new BasicNameValuePair("app_api_key", keyStr));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return postList;
    }

    protected boolean isEdit() {
        return isEdit;
    }
    //広告がロードされているか。
    public boolean isInterstitialAdLoaded(String adName) {
        boolean isLoaded=false;
        if(isAdsDisableMode){
            return false;
        }
        if ("adgeneration".equalsIgnoreCase(adName)) {
        } else if ("nend".equalsIgnoreCase(adName)) {
        } else if ("i-mobile".equalsIgnoreCase(adName)) {
        } else if ("admob".equalsIgnoreCase(adName)) {
            isLoaded = adMobInterstitial!=null;
        }
        return isLoaded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only image request codes; every result, image or not, still reaches super at the
        // end.
        if (SelectPictureSourceDialogFragment.isImageRequestCode(requestCode)) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    PickedImage pickedImage;
                    // A result with a data Uri is a gallery pick; without one the image is read
                    // from temp_camera_uri, where the camera was told to write.
                    if (data != null && data.getData() != null) {
                        //ギャラリー
                        pickedImage = new PickedImage(getApplicationContext(), data.getData());
                    } else {
                        //カメラ

                        pickedImage = new PickedImage(getApplicationContext(), this.temp_camera_uri);

                        // Below Android Q the camera Uri's path is used as a filesystem path, and
                        // an existing file is scanned as JPEG so it shows in the gallery; any
                        // error from this is ignored.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            try {
                                //ギャラリーに作りかけの画像をスキャンする
                                File file = new File(this.temp_camera_uri.getPath());
                                if (file.exists()) {
                                    SelectPictureSourceDialogFragment.scanFile(this, file.getAbsolutePath(), "image/jpeg");
                                }
                            } catch (Exception ex) {

                            }

                        }
                    }
                    // An IOException from building or adding the picture becomes a generic error
                    // toast instead of ending the activity.
                    pictureFragment.addLocalPicture(pickedImage);
                } catch (IOException e) {
                    uiToast.showToast(StringRes.errorOccurred, Toast.LENGTH_SHORT);
                }
            } else {
                // On a cancelled or failed result on Android Q and later, the content Uri made for
                // the camera is deleted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    SelectPictureSourceDialogFragment.deleteContentUri(getApplicationContext(), this.temp_camera_uri);
                }

            }
            // Cleared after every image result so a later camera or gallery result cannot reuse an
            // old Uri.
            this.temp_camera_uri = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.submit) {
            // After onDestroy the executor rejects new tasks; that RejectedExecutionException is
            // caught and ignored here.
            try{
                startPostGeoObject();
            }catch (RejectedExecutionException e){

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	//ローカルのStateから広告除去状態を取得
    	isAdsDisableMode = DisableAdsOptionStateManager.loadSubscriptionState(this).isDisableAdsOptionEnabled();
    	
        httpExecutor = Executors.newSingleThreadExecutor();

        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(LayoutRes.activityEditGeoObject);
        this.isEdit = this.getIntent().getBooleanExtra("is_edit_geo_object", false);
        this.setTitle(isEdit ? StringRes.titleEditGeoObject : StringRes.titleNewGeoObject);
        try {
            // A missing extra, or one that fails the cast, leaves geoInfo null, and the check
            // below then handles it.
            this.geoInfo = (GeoObject.MarkerSnapshot) this.getIntent().getSerializableExtra("geo_info");
        } catch (Exception e) {
        }

        uiToast = new ToastHelper(this.getApplicationContext());

        //サーバーURL　
        SERVER_URL = ApiUrls.getApiUrl(this);

        scrollViewRoot = (ScrollView) this.findViewById(IdRes.scrollView);
        editName = (EditText) findViewById(IdRes.editName);
        editMemo = (EditText) findViewById(IdRes.editMemo);
        pictureFragment = (PicturePostFragment) this.getSupportFragmentManager().findFragmentById(IdRes.pictureFragment);
        btnSubmit = (Button) this.findViewById(IdRes.submit);
        btnSubmit.setOnClickListener(this);

        // Runs after the views are bound; the early return skips restoring state, analytics setup
        // and ad loading.
        if (this.geoInfo == null) {
            uiToast.showToast(StringRes.errorOccurred, Toast.LENGTH_SHORT);
            this.finish();
            return;
        }
        // On a first start the name field is filled from the snapshot's description, server photos
        // are handed to the picture fragment, and the ad settings come from the Intent.
        if (savedInstanceState == null) {
            editName.setText(this.geoInfo.description);
            List photos = this.geoInfo.photos;
            if (photos != null) {
                pictureFragment.setServerPictures(photos, false);
            }
            Intent it = this.getIntent();
            if (it != null) {
                this.currentAdName = it.getStringExtra("ad_name");
                this.currentInterstitialTrigger = it.getIntExtra("interstitial_trigger", 0);
                this.currentInterstitialInterval = it.getIntExtra("interstitial_interval", 4);
            }
        } else {
            //復帰時
            editName.setText(savedInstanceState.getString(STATE_KEY_NAME));
            editMemo.setText(savedInstanceState.getString(STATE_KEY_MEMO));


            final int scrollY = savedInstanceState.getInt(STATE_KEY_SCROLL_Y);
            // Posted so the scroll runs after layout, when the restored text gives the content its
            // height.
            scrollViewRoot.post(new Runnable() {
                @Override
                public void run() {
                    scrollViewRoot.scrollTo(0, scrollY);
                }
            });
            this.temp_camera_uri = savedInstanceState.getParcelable(STATE_KEY_TEMP_CAMERA_URI);
            this.currentAdName = savedInstanceState.getString(STATE_KEY_AD_NAME);
            this.currentInterstitialTrigger = savedInstanceState.getInt(STATE_KEY_INTERSTITIAL_TRIGGER);
            this.currentInterstitialInterval = savedInstanceState.getInt(STATE_KEY_INTERSTITIAL_INTERVAL);
        }
        //FirebaseAnalyticsの初期化
        startFirebaseAnalyticsOnThisActivity();
        //回転にかかわらず広告の選別を行い取得
        if (!isEdit) {
            startLoadingInterstitialAd(this.currentAdName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        //admob
        if (adMobInterstitial != null) {
            // Drops the ad reference so nothing is shown after destruction.
            adMobInterstitial = null;
        }
        
        // Interrupts an upload still running, which then ends in one of the worker's catch
        // branches.
        httpExecutor.shutdownNow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Moves focus from the text fields to the scroll view before the screen goes to the
        // background.
        scrollViewRoot.requestFocus();
    }

    @Override
    public void onProgressCancel(String tag) {
        // Only the posting dialog's tag cancels the upload; other tags are ignored.
        if (PROGRESS_TAG_POST_GEO_OBJECT.equals(tag)) {
            cancelPostGeoObject();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view only when the EULA is agreed and analytics was set up in onCreate.
        if(((AnalyticsApplication) getApplication()).isEulaAgreed()) {
        	if(mFirebaseAnalytics != null) {
        		Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Edit_Spot_Info_Screen");
                bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        	}
        }
    }

    //画面回転への対応
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves what the restore branch of onCreate reads back; the pictures are not saved here.
        outState.putString(STATE_KEY_NAME, editName.getText().toString());
        outState.putString(STATE_KEY_MEMO, editMemo.getText().toString());
        outState.putInt(STATE_KEY_SCROLL_Y, scrollViewRoot.getScrollY());
        outState.putParcelable(STATE_KEY_TEMP_CAMERA_URI, this.temp_camera_uri);
        outState.putString(STATE_KEY_AD_NAME, this.currentAdName);
        outState.putInt(STATE_KEY_INTERSTITIAL_TRIGGER, this.currentInterstitialTrigger);
        outState.putInt(STATE_KEY_INTERSTITIAL_INTERVAL, this.currentInterstitialInterval);
    }

    @Override
    public void onUriToSaveCameraImageGenerated(Uri uri) {
        // Called by the picture-source dialog before the camera starts; onActivityResult reads
        // this Uri when no data Uri comes back.
        this.temp_camera_uri = uri;
    }

    /**
     * Runs on the executor thread. Text fields go into a string map, and the picture fragment adds
     * removed-picture ids to that map and local picture Uris to the file map. The response body is
     * parsed for an error code: the three known codes become ApiInputExceptions with localized
     * text, any other code becomes an IOException, and no code counts as success.
     */
    protected void postNewGeoObject() throws IOException, IllegalStateException, XmlPullParserException, InterruptedException, ServerErrors.ApiInputException {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            Map paramsStr = new HashMap<String, String>();
            HashMap paramsFile = new HashMap();
            for (BasicNameValuePair pair : getPostListOfPostNewGeoObject()) {
                paramsStr.put(pair.getName(), pair.getValue());
            }
            pictureFragment.putRemovedPictureIds(paramsStr);
            pictureFragment.putPictureUris(paramsFile);
            // Last cancellation point before the network call; Thread.interrupted also clears the
            // interrupt flag.
            if (Thread.interrupted()) throw new InterruptedException();
            conn = new MultipartUploader().postMultipart(SERVER_URL, paramsStr, paramsFile);

            in = conn.getInputStream();

            try {
                String errorCode = ErrorResponseParser.parseErrorCode(in);
                //判別
                if (errorCode != null) {
                    if ("system_maintenance".equals(errorCode)) {
                        throw new ServerErrors.ApiInputException(this.getString(StringRes.systemMaintenance));
                    } else if ("uneditable_geo_object".equals(errorCode)) {
                        throw new ServerErrors.ApiInputException(this.getString(StringRes.uneditableGeoObject));
                    } else if ("no_geo_object_name".equals(errorCode)) {
                        throw new ServerErrors.ApiInputException(this.getString(StringRes.noGeoObjectName));
                    } else {
                        throw new IOException();
                    }
                } else {
                    if (this.isEdit()) {
                    }
                }

                // On success an Adjust event is tracked, with a token string chosen by whether
                // this was an edit or a new post.
                int actionName = this.isEdit() ? StringRes.adjustTokenSpotEdited : StringRes.adjustTokenSpotPosted;
                Adjust.trackEvent(new AdjustEvent(this.getString(actionName)));
            } catch (InterruptedException e) {
                throw e;
            }
        } finally {
            // Stream and connection are closed even when parsing throws, and errors while closing
            // are ignored so they cannot hide the real exception.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ex) {
                }
            }
        }
    }
    public synchronized void setIsInterstitialAdClosed(boolean value){
        this.isInterstitialAdClosed = value;
    }
    public synchronized void setIsPostingCompleted(boolean value){
        this.isPostingCompleted = value;
    }
    /**
     * Returns true only when the name is "admob" and an ad is held; show returns at once and the
     * outcome arrives later through the FullScreenContentCallback set in
     * startLoadingInterstitialAd.
     */
    public boolean showInterstitialAd(final String adName) {
        boolean isLoaded = false;
        if(isAdsDisableMode){
            return false;
        }

        if ("adgeneration".equalsIgnoreCase(adName)) {
        } else if ("nend".equalsIgnoreCase(adName)) {
        } else if ("i-mobile".equalsIgnoreCase(adName)) {
        } else if ("admob".equalsIgnoreCase(adName)){
            if(this.adMobInterstitial!=null){
                this.adMobInterstitial.show(this);
                isLoaded = true;
            }
        }
        return isLoaded;
    }
    //広告ロードが終了しているかどうかにかかわらず、Toastを出してこのActivityを終える。
    public void showPostSucceededToastAndFinishActivity() {
        // Called from the success runnable or from an ad callback, whichever finishes the flow.
        uiToast.showToast(this.isEdit() ? StringRes.editSucceeded : StringRes.postSucceeded, Toast.LENGTH_SHORT);
        this.finish();
    }

    protected void startFirebaseAnalyticsOnThisActivity(){
        // Creates the analytics instance only after EULA agreement and only once; until then
        // mFirebaseAnalytics stays null and the logging calls that check it are skipped.
        if(((AnalyticsApplication) getApplication()).isEulaAgreed() && mFirebaseAnalytics == null){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
    }

//インタースティシャル広告の読み込み
    //キー・広告IDの指定はここに
    public void startLoadingInterstitialAd(String adName) {
        // Only the "admob" name starts a load, and only when the unit id resource is non-empty;
        // the reference stays null until onAdLoaded runs.
        if(isAdsDisableMode){
            return;
        }
        if ("adgeneration".equalsIgnoreCase(adName)) {
        } else if ("nend".equalsIgnoreCase(adName)) {
        } else if ("i-mobile".equalsIgnoreCase(adName)) {
        } else if ("admob".equalsIgnoreCase(adName)) {
            final String adUnitId=this.getString(StringRes.admobInterstitialUnitId);
            if (!TextUtils.isEmpty(adUnitId)) {
                InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // The loaded ad is stored for showInterstitialAd, and its callbacks decide
                        // when the activity finishes after the ad.
                        adMobInterstitial = interstitialAd;
                        adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                // Logs an ad click as a custom event with the unit id, only after
                                // EULA agreement.
                                if(((AnalyticsApplication) EditGeoObjectActivity.this.getApplication()).isEulaAgreed()) {
									Bundle bundle = new Bundle();
									bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "AdMob");
	                                bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, "Interstitial");
	                                bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, "ID:" + adUnitId);
	                                FirebaseAnalytics.getInstance(EditGeoObjectActivity.this).logEvent("ad_impression_custom", bundle);
                                }
                            }
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // The activity closes after the ad only if the upload already
                                // succeeded; otherwise the user stays on the form.
                                if(getIsPostingCompleted()){// すでに投稿が完了している場合
                                	showPostSucceededToastAndFinishActivity();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                // A failed show is handled like a dismissal, so a completed post
                                // still ends with the success toast.
                                if(getIsPostingCompleted()){// すでに投稿が完了している場合
                                	showPostSucceededToastAndFinishActivity();
                                }
                            }

                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Clears the reference so isInterstitialAdLoaded and showInterstitialAd
                        // return false.
                        adMobInterstitial = null;

                    }
                });
            }

        }
    }

    /**
     * Shows the progress dialog under the posting tag so its cancel reaches onProgressCancel, then
     * runs the upload on the executor.
     */
    protected void startPostGeoObject() {

        // Reset before each attempt so ad callbacks from an earlier attempt cannot finish the
        // activity early.
        this.setIsPostingCompleted(false);
        final ProgressDialogFragment f = ProgressDialogFragment.newInstance(this, this.getString(StringRes.progressPosting));
        f.show(getSupportFragmentManager(), PROGRESS_TAG_POST_GEO_OBJECT);


        //非同期タスク

        postGeoObjectFuture = httpExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    postNewGeoObject();
                    Intent it = new Intent();
                    it.putExtra("is_geo_edited", true);
                    // Tells the caller with RESULT_OK and is_geo_edited=true; it is set before
                    // finishing so the result is delivered.
                    setResult(RESULT_OK, it);

                    if(((AnalyticsApplication) EditGeoObjectActivity.this.getApplication()).isEulaAgreed()) {
                    	if(mFirebaseAnalytics != null) {
                    		mFirebaseAnalytics.logEvent(EditGeoObjectActivity.this.isEdit() ? "Edit_Spot_Info" : "Post_New_Spot", new Bundle());
                    	}
                    }
                    // Set before the UI runnable is posted, so an ad dismissed after this point
                    // can finish the activity.
                    setIsPostingCompleted(true);//投稿完了

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setIsInterstitialAdClosed(false);
                            // If no ad was shown the activity finishes at once; otherwise
                            // finishing is left to the ad callbacks.
                            if (!showInterstitialAd(currentAdName) || getIsInterstitialAdClosed()) {//広告がロードされていない、ロードされているがクローズ済み
                            	showPostSucceededToastAndFinishActivity();
                            }

                        }
                    });

                } catch (InterruptedException ex) {
                    // Each failure type gets its own toast: cancellation, a server message, an
                    // upload failure, or a generic failure for anything else.
                    uiToast.showToast(StringRes.canceled, Toast.LENGTH_SHORT);
                } catch (ServerErrors.ApiInputException e) {
                    uiToast.showToastMessage(e.message, Toast.LENGTH_SHORT);
                } catch (MultipartUploader.UploadException e) {
                    uiToast.showToast(StringRes.uploadFailed, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    uiToast.showToast(StringRes.postFailed, Toast.LENGTH_SHORT);
                } finally {
                    try {
                        // Dismissed on every path; allowing state loss lets it run even after the
                        // activity has saved its state.
                        f.dismissAllowingStateLoss();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }
}
