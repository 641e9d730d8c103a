/*
 * Base screen that shows a paged comment timeline in a ListView and lets the user like, block or
 * report a comment, or open the geo object behind it. Network calls are form posts to the API URL,
 * run on a single-thread executor, so downloads, like posts, reports and object fetches run one at
 * a time in submission order. Each start method keeps its Future so it can skip or cancel
 * overlapping work. Results return to the main thread through runOnUiThread, and shared runnables
 * switch the list footer among spinner, continue button, no-comment text and hidden. Subclasses
 * supply the geo object parser and the intent for the info screen, and an edit flag is passed back
 * to the caller as the activity result.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements the adapter's tap callbacks, the progress cancel callback and the two comment dialog
 * callbacks, so every user action on a comment comes back into this activity.
 */
public abstract class TimelineActivity extends FragmentActivity implements CommentListAdapter.CommentListAdapterListener,
        ProgressDialogFragment.OnProgressCancelListener,
        CommentOperationListDialogFragment.CommentOperationListDialogFragmentInterface,
        ReportCommentDialogFragment.ReportCommentDialogFragmentInterface
{
    /**
     * The same keys are used for the saved bundle, the incoming intent extras and the intent sent
     * to the info screen, so the ad settings travel between screens under one name each.
     */
    protected static final String STATE_KEY_IS_GEO_INFO_EDITED = "is_geo_info_edited";
    protected static final String STATE_KEY_AD_NAME = "ad_name";
    protected static final String STATE_KEY_INTERSTITIAL_TRIGGER = "interstitial_trigger";
    protected static final String STATE_KEY_INTERSTITIAL_INTERVAL = "interstitial_interval";

    // タグ文字列の定義
    protected static final String TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT = "tag_progress_dialog_for_downloading_geo_object";
    /**
     * Each tag is both the fragment tag of its dialog and the switch key in showProgressDialog,
     * hideProgressDialog and onProgressCancel, so a new dialog needs a case in all three.
     */
    protected static final String TAG_PROGRESS_DIALOG_FOR_REPORTING_COMMENT = "tag_progress_dialog_for_reporting_comment";


    /**
     * Checked in startCommentDownloading, so a new request is dropped while an earlier one is
     * queued or running.
     */
    private Future<?> getCommentFuture; // コメントをダウンロードするとき、他スレッドと排他（同期化）するためのフィールド

    private ListView listView; // コメント一覧を表示するListViewのインスタンス
    /**
     * Built once in onCreate, added as the list footer, and switched only through the four footer
     * runnables.
     */
    private View footerView, footerProgress;
    private Button footerBtnContinue;
    private TextView footerTextNoComment;
    /**
     * Set in onCreate; every post made by this class goes to this URL.
     */
    private String SERVER_URL; // APIサーバのURL
    private String THUMBNAIL_URL; // サムネイルを取得するためのURL
    /**
     * Single thread, so submitted HTTP tasks run strictly one after another. onDestroy stops it
     * with shutdownNow.
     */
    private ExecutorService httpExecutor; // HTTP送受信とメインスレッドとの通信を制御するExecutorServiceのインスタンス
    private ExecutorService pictureExecutor;
    private GeoDatabaseHelper myDatabaseHelper; // コメントへのいいね状態など、端末にローカルに保存するデータにアクセスするためのDatabaseHelperのインスタンス
    private Future<?> postIncreaseDecreaseLikesOfCommentFuture; // コメントのいいね状態を反転するとき、他スレッドと排他（同期化）するためのフィールド
    private Future<?> reportCommentFuture; // 不適切なコメントを通報するとき、他スレッドと排他（同期化）するためのフィールド
    private Future<?> downloadAndShowGeoObjectFuture; // ジオオブジェクトをダウンロードして表示するとき、他スレッドと排他（同期化）するためのフィールド
    /**
     * Stays null until startFirebaseAnalyticsOnThisActivity sees the EULA agreed; each analytics
     * call here checks for null first.
     */
    protected FirebaseAnalytics mFirebaseAnalytics = null;

    protected ToastHelper2 uiToast; // UIスレッドでのToastの排他制御を行うためのインスタンス

    /**
     * Overwritten in onCreate from the stored subscription state and later by the broadcast
     * receiver; read when onCreate decides whether the adapter gets an ad type.
     */
    private boolean isAdsDisableMode = true; // 広告非表示モードか否かを表すboolean値
    /**
     * Restored from the saved bundle; after start-up this class only ever sets it to true, and it
     * is saved again on recreation.
     */
    private boolean isGeoInfoEdited; // オブジェクト情報・コメントの編集があったか否かを表すboolean値

    private String currentAdName; // 現在広告非表示でない場合に選択されている広告の名前
    /**
     * A restored bundle takes priority; from the intent, missing extras give a trigger of 0 and an
     * interval of 4.
     */
    private int currentInterstitialTrigger; // 現在選択されているインタースティシャル広告の表示トリガー
    private int currentInterstitialInterval; // 現在選択されているインタースティシャル広告の表示頻度


    /**
     * Created once in onCreate and reused for every show. The geo object dialog has a button, and
     * cancellation arrives in onProgressCancel with its tag.
     */
    protected ProgressDialogFragment progressDialogForDownloadingGeoObject; // ジオオブジェクトをダウンロードするときに表示するプログレスダイアログ
    protected ProgressDialogFragment progressDialogForReportingComment; // コメントを通報するときに表示するプログレスダイアログ

    /* フッタービューの状態を変更するためのRunnable群
    * 注意：各Runnableはメインスレッドから呼び出すこと
     */
    Runnable footerProgressRun = new Runnable() {
        @Override
        public void run() {
            // Any exception, such as a footer view still null before onCreate, is swallowed and
            // leaves the footer unchanged; the other three runnables do the same.
            try {
                // Spinner only, shown while a download runs.
                footerProgress.setVisibility(View.VISIBLE);
                footerBtnContinue.setVisibility(View.GONE);
                footerTextNoComment.setVisibility(View.GONE);
            } catch(Exception e) {
                // 特に何もしない
            }
        }
    };

    /**
     * Continue button only; used when comments are loaded and the first comment has not been
     * reached.
     */
    Runnable footerBtnRun = new Runnable() {
        @Override
        public void run() {
            try {
                footerProgress.setVisibility(View.GONE);
                footerBtnContinue.setVisibility(View.VISIBLE);
                footerTextNoComment.setVisibility(View.GONE);
            } catch(Exception e) {
                // 特に何もしない
            }
        }
    };

    /**
     * No-comment text only; used when the adapter holds zero comments after a download.
     */
    Runnable footerNoCommentTextRun = new Runnable() {
        @Override
        public void run() {
            try {
                footerProgress.setVisibility(View.GONE);
                footerBtnContinue.setVisibility(View.GONE);
                footerTextNoComment.setVisibility(View.VISIBLE);
            } catch(Exception e) {
                // 特に何もしない
            }
        }
    };

    /**
     * Hides all three parts; used once the server reports the first comment has been reached.
     */
    Runnable footerInvisibleRun = new Runnable() {
        @Override
        public void run() {
            try {
                footerProgress.setVisibility(View.GONE);
                footerBtnContinue.setVisibility(View.GONE);
                footerTextNoComment.setVisibility(View.GONE);
            } catch(Exception e) {
                // 特に何もしない
            }
        }
    };


    private BroadcastReceiver disableAdsOptionStateReceiver = new BroadcastReceiver() { // 広告非表示オプション状態のお知らせ（ブロードキャスト）を受け取るためのBroadcastReceiverインスタンス
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                // Only the announce action that carries the flag extra is handled. Because
                // hasExtra is checked first, the default of true is never what gets read.
                if("disable_ads_option_state_announce".equals(intent.getAction()) && intent.hasExtra("is_disable_ads_option_enabled")) {
                    final boolean isEnabled = intent.getBooleanExtra("is_disable_ads_option_enabled", true);
                    isAdsDisableMode = isEnabled; // 広告非表示モードの状態を更新する
                    // Only enabling changes the adapter: its ad type is cleared and the rows
                    // redrawn. Disabling updates only the flag, which this class reads when
                    // onCreate builds the adapter.
                    if(isEnabled) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommentListAdapter adapter = getCurAdapter();
                                if(adapter != null) {
                                    adapter.adType = null;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }

        }
    };


    /**
     * Order matters: the executors, URL and toast helper are set up before the first download at
     * the end. The footer is added before setAdapter so the list wraps the adapter, which
     * getCurAdapter relies on.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_timeline);

        // 広告非表示モードか否かを取得して設定する
        isAdsDisableMode = DisableAdsOptionStateManager.loadSubscriptionState(TimelineActivity.this).isDisableAdsOptionEnabled();

        // SQLite Databaseにアクセスするためのインスタンスを準備する
        myDatabaseHelper = GeoDatabaseHelper.getInstance(getApplicationContext());

        // 非同期でのHTTP送受信とメインスレッドを制御するExecutorServiceを生成する
        httpExecutor = Executors.newSingleThreadExecutor();
        pictureExecutor = Executors.newFixedThreadPool(5);

        // サーバのURLを準備する
        SERVER_URL = ApiUrls.getApiUrl(TimelineActivity.this);
        THUMBNAIL_URL = ApiUrls.getFeedItemUrl(TimelineActivity.this);

        // UIスレッドでのToastの排他制御を行うためのインスタンスを初期化する
        uiToast = new ToastHelper2(TimelineActivity.this);

        // 保存状態またはインテントからパラメータを受け取る
        final Intent intent = getIntent();
        // Bundle values win over the intent; the intent branch runs only on first creation.
        if (savedInstanceState != null) {
            isGeoInfoEdited = savedInstanceState.getBoolean(STATE_KEY_IS_GEO_INFO_EDITED);
            // A recreated instance has to set the result again, or the caller would no longer see
            // the edit.
            if (isGeoInfoEdited) {
                setGeoInfoEditedActivityResult(isGeoInfoEdited);
            }

            currentAdName = savedInstanceState.getString(STATE_KEY_AD_NAME);
            currentInterstitialTrigger = savedInstanceState.getInt(STATE_KEY_INTERSTITIAL_TRIGGER);
            currentInterstitialInterval = savedInstanceState.getInt(STATE_KEY_INTERSTITIAL_INTERVAL);
        } else if (intent != null) {
            currentAdName = intent.getStringExtra(STATE_KEY_AD_NAME);
            currentInterstitialTrigger = intent.getIntExtra(STATE_KEY_INTERSTITIAL_TRIGGER, 0);
            currentInterstitialInterval = intent.getIntExtra(STATE_KEY_INTERSTITIAL_INTERVAL, 4);
        }


        // フッタービューを準備する
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the footer root's layout params from XML are not applied.
        footerView = layoutInflater.inflate(LayoutIds.timeline_list_footer, null);
        footerProgress = footerView.findViewById(ResourceIds.footer_progress);

        footerBtnContinue = (Button)footerView.findViewById(ResourceIds.footer_btn_continue);
        // Requests the next older page. RejectedExecutionException comes from submitting after the
        // executor has been shut down.
        footerBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startCommentDownloading(true);
                } catch (RejectedExecutionException e) {
                    uiToast.showToastRes(ResourceIds2.msg_operation_failed, Toast.LENGTH_SHORT);
                }
            }
        });

        footerTextNoComment = (TextView)footerView.findViewById(ResourceIds.footer_text_no_comment);


        // リストビューの準備
        listView = (ListView)findViewById(ResourceIds.comment_list_view);
        // Added as a non-selectable footer before setAdapter, so getAdapter returns a wrapper;
        // getCurAdapter casts to WrapperListAdapter on that basis.
        listView.addFooterView(footerView, null, false);

        // カスタムアダプターを準備する
        CommentListAdapter adapter = onCreateCommentListAdapter(new ArrayList<CommentItem>());
        // Ads go into the list only outside ads-disabled mode, when the chosen ad name is admob
        // and the ad unit id string is not empty.
        if(isAdsDisableMode == false) {
            if(currentAdName.equals("admob") && TextUtils.isEmpty(getString(ResourceIds2.admob_ad_unit_id)) == false) {
                adapter.adType = currentAdName;
            }
        }
        listView.setAdapter(adapter);

        // Both dialogs are built once here and only added or removed by showProgressDialog and
        // hideProgressDialog.
        progressDialogForDownloadingGeoObject = ProgressDialogFragment.newInstanceWithButton(TimelineActivity.this, getString(ResourceIds2.progress_dialog_text), getString(ResourceIds2.progress_dialog_button_text));
        progressDialogForReportingComment = ProgressDialogFragment.newInstance(TimelineActivity.this, getString(ResourceIds2.progress_dialog_text));


        try {
            // First page load; false replaces the list instead of appending.
            startCommentDownloading(false);
        } catch (Exception e) {
            uiToast.showToastRes(ResourceIds2.msg_operation_failed, Toast.LENGTH_SHORT);
        }

        startFirebaseAnalyticsOnThisActivity();


        // Registered last in onCreate and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(TimelineActivity.this).registerReceiver(disableAdsOptionStateReceiver, new IntentFilter("disable_ads_option_state_announce"));
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Logs a screen view on each resume, but only when the EULA is agreed and the analytics
        // instance already exists.
        if(((MapApplication)getApplication()).isEulaAgreed()) {
            if(mFirebaseAnalytics != null) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Timeline_Screen");
                params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            }
        }
    }

    // 端末のスクリーンを回転させたときなどのために、画面の状態を保持する
    @Override
    public void onSaveInstanceState(Bundle state) {
        // Saves the four values that onCreate reads back. The comment list is not saved, so a
        // recreated screen downloads the newest page again.
        super.onSaveInstanceState(state);
        // 編集フラグと広告関連の設定を保存する
        state.putBoolean(STATE_KEY_IS_GEO_INFO_EDITED, isGeoInfoEdited);

        state.putString(STATE_KEY_AD_NAME, currentAdName);
        state.putInt(STATE_KEY_INTERSTITIAL_TRIGGER, currentInterstitialTrigger);
        state.putInt(STATE_KEY_INTERSTITIAL_INTERVAL, currentInterstitialInterval);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();


        // ブロードキャストレシーバーを解除する
        LocalBroadcastManager.getInstance(TimelineActivity.this).unregisterReceiver(disableAdsOptionStateReceiver);

        // 非同期でのHTTP送受信とメインスレッドを制御するExecutorServiceを廃棄する
        httpExecutor.shutdownNow();
        // shutdownNow drops queued tasks and interrupts the running one; the download helpers
        // notice this through Thread.interrupted and throw InterruptedException.
        pictureExecutor.shutdownNow();


        // Adapterを破棄する
        disposeCurAdapter();


        myDatabaseHelper = null; // SQLiteデータベースへのアクセスを開放
    }


    /* リスト上のコメントのジオオブジェクト情報がタップされたときに呼び出されるメソッド。
     * 呼び出し関連の責務：CommentListAdapter
     */
    @Override
    public void onClickCommentGeoObjectInfo(CommentItem pointedItem) {
        // The comment's coordinate id selects which geo object is fetched and opened.
        startDownloadingAndShowingGeoObject(pointedItem.coordinateId);
    }

    /* リスト上のコメントのいいねボタンがタップされたときに呼び出されるメソッド。
     * 呼び出し関連の責務：CommentListAdapter
     */
    @Override
    public void onClickLikeCommentButton(CommentItem pointedItem) {
        // The local like table sets the direction: a stored like means this tap removes it,
        // otherwise it adds one.
        boolean isLikeForThisComment = !myDatabaseHelper.hasLikeOfComment(pointedItem.commentId);
        startIncreaseOrDecreaseLikesOfCommentPosting(pointedItem.commentId, isLikeForThisComment);
    }


    @Override
    public void onLongClickComment(CommentItem pointedItem) {
        CommentOperationListDialogFragment commentOperationListDialogFragment = CommentOperationListDialogFragment.newInstance(pointedItem.commentId);
        // commitAllowingStateLoss lets the dialog be added even after state has been saved; the
        // cost is that the transaction can be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(commentOperationListDialogFragment, "CommentOperationListDialogFragment").commitAllowingStateLoss();
    }

    @Override
    public void onCommentOperationSelected(CommentOperationListDialogFragment dialog, int selectedPosition, String commentId) {
        // 0 opens the block dialog, 1 opens the report dialog, and any other position shows the
        // comment id in a message dialog with the clip-copy title.
        switch(selectedPosition) {
            case 0:
                BlockCommentDialogFragment blockCommentDialogFragment = BlockCommentDialogFragment.newInstance(commentId);
                getSupportFragmentManager().beginTransaction().add(blockCommentDialogFragment, "BlockCommentDialogFragment").commitAllowingStateLoss();
                break;

            case 1:
                ReportCommentDialogFragment reportCommentDialogFragment = ReportCommentDialogFragment.newInstance(commentId);
                getSupportFragmentManager().beginTransaction().add(reportCommentDialogFragment, "ReportCommentDialogFragment").commitAllowingStateLoss();
                break;

            default:
                MessageDialogFragment clipCopyDialogFragment = MessageDialogFragment.newInstance(getString(ResourceIds2.clip_copy_dialog_title), commentId);
                getSupportFragmentManager().beginTransaction().add(clipCopyDialogFragment, "ClipCopyDialogFragment").commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCommentReportingRequested(ReportCommentDialogFragment dialog, String commentId) {
        startReportingComment(commentId);
    }



    // コメントのタイムラインをサーバから取得して返すメソッド（呼び出しはバックグランドスレッドから）
    protected CommentListResult downloadComments(CommentItem startCommentItem) throws IOException, InterruptedException, IllegalStateException, XmlPullParserException, ServerErrors.ApiException {
        // Checked before and after the network call, so a cancelled or shut-down task stops
        // without parsing.
        if(Thread.interrupted()) {
            throw new InterruptedException();
        }

        InputStream responseBody = null;
        HttpURLConnection conn = null;
        try {
            // -1 asks for the newest page. With a start item, both parameters carry its id; an
            // item with id 120 sends 120 for each.
            String paginationStart="-1";
            if(startCommentItem != null) {
                paginationStart = startCommentItem.commentId;
            }
            String paginationExclude="-1";
            if(startCommentItem != null) {
                paginationExclude = startCommentItem.commentId;
            }


            final Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("cmd", "get_comment_timeline");
            paramMap.put("pagination_start", paginationStart);
            paramMap.put("pagination_exclude", paginationExclude);
            // The API key is rebuilt from the stored bytes as UTF-8 text on every request.
            paramMap.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));

            final MultipartUploader uploader = new MultipartUploader();
            // Errors from postForm propagate to the calling task, which turns
            // MultipartUploader.UploadException into a connection-failed toast.
            conn = uploader.postForm(SERVER_URL, paramMap);

            responseBody = conn.getInputStream(); // レスポンスデータを受信

            if(Thread.interrupted()) {
                throw new InterruptedException();
            }
            // Parsed while the stream is still open; the finally block then closes the stream and
            // the connection on success and on failure, ignoring errors from closing.
            CommentListResult result = analyzeCommentsXML(responseBody);

            return result;
        } finally {
            if(responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
            if(conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }



    // ジオオブジェクトのデータをサーバから取得して返すメソッド（呼び出しはバックグランドスレッドから）
    protected GeoObject getOneGeoObject(String coordinateId) throws InterruptedException, IOException, IllegalStateException, XmlPullParserException, ServerErrors.ApiException {
        if(Thread.interrupted()) {
            throw new InterruptedException();
        }

        InputStream responseBody = null;
        HttpURLConnection conn = null;
        try {
            // ジオオブジェクトの座標IDに基づいてジオオブジェクトを取得する
            final Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("cmd", "get_just_one_object");
            paramMap.put("coodinate_id", coordinateId);
            paramMap.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));

            final MultipartUploader uploader = new MultipartUploader();
            conn = uploader.postForm(SERVER_URL, paramMap);

            responseBody = conn.getInputStream(); // レスポンスデータを受信
            if(Thread.interrupted()) {
                throw new InterruptedException();
            }
            // Parsing is left to the subclass's analyzeGeoObjectXML; a null result makes the
            // calling task report a failure.
            GeoObject geoObject = analyzeGeoObjectXML(responseBody);

            return geoObject;

        } finally {
            if(responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
            if(conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }



    // コメントのいいね数の増減をサーバに送信するメソッド（呼び出しはバックグランドスレッドから）
    protected CommentLikeParser.CommentLikeResult postIncreaseOrDecreaseLikesOfComment(String commentId, boolean isLikeForThisComment) throws IOException, IllegalStateException, XmlPullParserException, InterruptedException, ServerErrors.ApiInputException {
        // This method has no interrupt checks; the command name carries the direction, and the
        // caller validates the parsed result.
        InputStream responseBody = null;
        HttpURLConnection conn = null;
        try {
            final String command;
            if(isLikeForThisComment == true) {
                command = "increase_likes_of_comment";
            } else {
                command = "decrease_likes_of_comment";
            }

            final Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("cmd", command);
            paramMap.put("comment_id", commentId);
            paramMap.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));


            final MultipartUploader uploader = new MultipartUploader();
            conn = uploader.postForm(SERVER_URL, paramMap);

            responseBody = conn.getInputStream(); // レスポンスデータを受信
            // Returns whatever the parser read, error code included; the task in
            // startIncreaseOrDecreaseLikesOfCommentPosting checks it.
            CommentLikeParser.CommentLikeResult result = CommentLikeParser.parseCommentLikes(responseBody);
            return result;
        } finally {
            if(responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
            if(conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }


    // 不適切なコメントをサーバに通報するメソッド（呼び出しはバックグランドスレッドから）
    protected void postReportComment(String commentId) throws IOException, IllegalStateException, XmlPullParserException, InterruptedException, ServerErrors.ApiInputException {
        InputStream responseBody = null;
        HttpURLConnection conn = null;
        try {
            final Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("cmd", "report_inappropriate_comment");
            paramMap.put("comment_id", commentId);
            paramMap.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));


            final MultipartUploader uploader = new MultipartUploader();
            conn = uploader.postForm(SERVER_URL, paramMap);

            responseBody = conn.getInputStream(); // レスポンスデータを受信
            // No error code means success. system_maintenance becomes an ApiInputException with a
            // message for the user; any other code becomes a plain IOException, which the task
            // reports as a generic failure.
            String errorCode = ErrorResponseParser.parseErrorCode(responseBody);
            if(errorCode != null) {
                if("system_maintenance".equals(errorCode)) {
                    throw new ServerErrors.ApiInputException(getString(ResourceIds2.msg_system_maintenance));
                } else {
                    throw new IOException();
                }
            }
        } finally {
            if(responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
            if(conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }


    // コメント群のXMLを解析してコメントリストを返すメソッド（呼び出しはバックグランドスレッドから）
    protected CommentListResult analyzeCommentsXML(InputStream in) throws XmlPullParserException, InterruptedException, ServerErrors.ApiException {
        // Default comment parser; subclasses can override it.
        return CommentXmlParser.parseComments(in);
    }
    // ジオオブジェクトのXMLを解析して返すメソッド（呼び出しはバックグランドスレッドから）
    protected abstract GeoObject analyzeGeoObjectXML(InputStream in) throws XmlPullParserException, InterruptedException, ServerErrors.ApiException;





    /**
     * Submits only when no download is pending: there is no earlier Future, or it was cancelled or
     * has finished. A tap during a running download is dropped, not queued. After shutdown, submit
     * throws RejectedExecutionException, which callers catch.
     */
    protected void startCommentDownloading(final boolean isAddNewData) {
        if(getCommentFuture == null || getCommentFuture.isCancelled() == true || getCommentFuture.isDone() == true) {
            getCommentFuture = httpExecutor.submit(new CommentDownloadTask(TimelineActivity.this, isAddNewData));
        }
    }



    /**
     * Unlike the comment and like starters, this cancels any earlier object fetch first, so the
     * latest tap wins.
     */
    protected void startDownloadingAndShowingGeoObject(final String coordinateId) { // ジオオブジェクトをダウンロードして表示する処理を開始するメソッド
        // 以前のダウンロードを終了する
        cancelDownloadingAndShowingGeoObject();

        // ジオオブジェクトのダウンロードタスクを非同期で開始する
        downloadAndShowGeoObjectFuture = httpExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dialog is shown from inside the task, so it appears only when the single
                    // HTTP thread reaches this job.
                    showProgressDialog(TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT);

                    if(Thread.interrupted()) { // スレッドの割り込み（キャンセル）をサポートする
                        throw new InterruptedException();
                    }

                    // ジオオブジェクトをサーバから取得する
                    GeoObject geoObject = getOneGeoObject(coordinateId);

                    if(geoObject == null) { // データが取得できなければエラーとみなす
                        throw new IOException(); // 例外を投げて囲み先のcatchブロックへ
                    }


                    // This second check keeps the info screen from opening if the user cancelled
                    // during the fetch.
                    if(Thread.interrupted()) { // スレッドの割り込み（キャンセル）をサポートする
                        throw new InterruptedException();
                    }

                    // オブジェクト情報画面を開く
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread because starting an activity touches the UI.
                            showInfoActivity(geoObject);
                        }
                    });

                } catch(InterruptedException e) {
                    // 特に何もしない
                } catch(ServerErrors.ApiException e) {
                    // geo_object_not_found gets its own message; every other API error shares the
                    // generic download-failed toast.
                    if("geo_object_not_found".equals(e.errorCode)) {
                        uiToast.showToastRes(ResourceIds2.msg_geo_object_not_found, Toast.LENGTH_SHORT);
                    } else {
                        uiToast.showToastRes(ResourceIds2.msg_geo_object_download_failed, Toast.LENGTH_SHORT);
                    }
                } catch(MultipartUploader.UploadException e) {
                    uiToast.showToastRes(ResourceIds2.msg_connection_failed, Toast.LENGTH_SHORT);
                } catch(Exception e) {
                    uiToast.showToastRes(ResourceIds2.msg_geo_object_download_failed, Toast.LENGTH_SHORT);
                } finally { // 最後に必ずプログレスダイアログを非表示にする
                    hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT);
                }
            }
        });
    }


    /**
     * Subclasses choose which screen opens; showInfoActivity adds the object snapshot and the
     * three ad settings to this intent.
     */
    protected abstract Intent getIntentToShowInfoActivity();


    private void showInfoActivity(GeoObject geoObject) { // 取得したジオオブジェクトの情報画面を開くメソッド
        // 情報画面を起動して、選択されたジオオブジェクトの情報を表示する
        if(geoObject != null) {
            Intent infoIntent = getIntentToShowInfoActivity();

            infoIntent.putExtra("geo_info", geoObject.toSnapshot()); // ジオオブジェクトの情報をインテントに追加して渡す

            infoIntent.putExtra(STATE_KEY_AD_NAME, currentAdName);
            infoIntent.putExtra(STATE_KEY_INTERSTITIAL_TRIGGER, currentInterstitialTrigger);
            infoIntent.putExtra(STATE_KEY_INTERSTITIAL_INTERVAL, currentInterstitialInterval);


            // onActivityResult does not check request code 101; it reacts to any returned data
            // whose is_geo_edited flag is true.
            startActivityForResult(infoIntent, 101);
        }
    }



    /**
     * Creates the analytics instance at most once and only after EULA agreement; the null check
     * makes repeat calls harmless.
     */
    protected void startFirebaseAnalyticsOnThisActivity() {
        if (((MapApplication) getApplication()).isEulaAgreed()) {
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(TimelineActivity.this);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An edit reported by a child screen marks this screen edited, passes that on to its own
        // caller, and reloads the newest comments. Results with no data or without the flag change
        // nothing.
        if(data != null) {
            if(data.getBooleanExtra("is_geo_edited", false)) { // オブジェクト情報・コメントの編集があったことを示す設定であれば、親Activityの編集フラグを立てる
                isGeoInfoEdited = true;
                setGeoInfoEditedActivityResult(true);

                try {
                    startCommentDownloading(false);
                } catch (Exception e) {
                    uiToast.showToastRes(ResourceIds2.msg_operation_failed, Toast.LENGTH_SHORT);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets RESULT_OK carrying the given flag. The field is set to true whatever the argument is;
     * every caller in this class passes true.
     */
    protected void setGeoInfoEditedActivityResult(boolean isAnyEdited) { // オブジェクト情報・コメントで変更があったことを通知するメソッド
        Intent data = new Intent();
        data.putExtra("is_geo_edited", isAnyEdited);
        setResult(Activity.RESULT_OK, data);

        isGeoInfoEdited = true; // オブジェクト情報・コメントで変更があったフラグを立てる
    }


    // リストビュー上に表示するコメント群をセットするメソッド（メインスレッドから呼び出すこと）
    protected void setCommentsToListView(List<CommentItem> commentItems, boolean doSmoothScroll) {
        // Clears and refills the same adapter instead of replacing it. doSmoothScroll moves the
        // list to row 1 through setSelection; CommentsApplyTask passes false.
        CommentListAdapter adapter = getCurAdapter();

        if(adapter != null) {
            adapter.clearComments();
            adapter.addAll(commentItems);
            adapter.notifyDataSetChanged();

            if (doSmoothScroll == true) {
                moveListViewPosition(1);
            }
        }
    }



    // 過去のページに続くコメント群をリストビューの末尾に追加表示するメソッド（メインスレッドから呼び出すこと）
    protected void addCommentsToListView(List<CommentItem> commentItems) {
        // Appends without clearing, so each older page follows the comments already shown, in the
        // order the server returned them.
        CommentListAdapter adapter = getCurAdapter();

        if(adapter != null) {
            adapter.addAll(commentItems);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Drops the tap while a like post is still pending, so quick repeated taps cannot send two
     * opposite changes from the same stale local state.
     */
    protected void startIncreaseOrDecreaseLikesOfCommentPosting(final String commentId, final boolean isLikeForThisComment) {
        Future<?> future = postIncreaseDecreaseLikesOfCommentFuture;
        if(future != null) {
            if(future.isDone() == false && future.isCancelled() == false) {
                return;
            }
        }


        postIncreaseDecreaseLikesOfCommentFuture = httpExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    CommentLikeParser.CommentLikeResult postResult = postIncreaseOrDecreaseLikesOfComment(commentId, isLikeForThisComment);
                    // Any error code, missing id or count, or a different comment id counts as
                    // failure. For example, posting for id 42 and getting back 43 throws an
                    // IOException and leaves the local table unchanged.
                    if(postResult.errorCode != null || postResult.commentId == null || postResult.likesOfComment == null || postResult.commentId.equals(commentId) == false) {
                        if("system_maintenance".equals(postResult.errorCode)) {
                            throw new ServerErrors.ApiInputException(getString(ResourceIds2.msg_system_maintenance));
                        } else {
                            throw new IOException();
                        }
                    } else {
                        // データベースへの記録を行う
                        GeoDatabaseHelper helper = GeoDatabaseHelper.getInstance(getApplicationContext());
                        if(isLikeForThisComment == true) {
                            helper.insertLikeOfComment(commentId);
                        } else {
                            helper.deleteLikesOfComment(commentId);
                        }

                        // Writes the new count into the first item whose id matches, on the main
                        // thread, because the adapter's items back the visible rows.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommentListAdapter adapter = getCurAdapter();
                                if(adapter != null) {
                                    int commentCount = adapter.getCommentCount();
                                    for(int commentIndex=0;commentIndex<commentCount;commentIndex++) {
                                        CommentItem item = (CommentItem)adapter.getItem(commentIndex);
                                        if(item.commentId.equals(commentId)) {
                                            item.likesOfComment = postResult.likesOfComment;
                                            break;
                                        }
                                    }
                                }
                            }
                        });

                        // A like change counts as an edit for the calling screen.
                        setGeoInfoEditedActivityResult(true);
                    }


                } catch (InterruptedException e) {
                    uiToast.showToastRes(ResourceIds2.msg_interrupted, Toast.LENGTH_SHORT);
                } catch(ServerErrors.ApiInputException e) {
                    uiToast.showToast(e.message, Toast.LENGTH_LONG);
                } catch(MultipartUploader.UploadException e) {
                    uiToast.showToastRes(ResourceIds2.msg_connection_failed, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    uiToast.showToastRes(ResourceIds2.msg_operation_failed, Toast.LENGTH_SHORT);
                } finally {
                    // Posted from the same background thread after the count update, so on the
                    // main queue the redraw runs after it. It also runs after a failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseAdapter adapter = getCurAdapter();
                            if(adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Cancels and interrupts a like post that has not finished; finished or already cancelled
     * posts are left alone.
     */
    protected void stopIncreaseOrDecreaseLikesOfCommentPosting() {
        Future<?> future = postIncreaseDecreaseLikesOfCommentFuture;
        if(future != null) {
            if(future.isDone() == false && future.isCancelled() == false) {
                future.cancel(true);
            }
        }
    }

    protected void startReportingComment(final String commentId) {
        // Each call submits a new task and keeps only the newest Future, which
        // cancelReportCommentPosting uses.
        reportCommentFuture = httpExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgressDialog(TAG_PROGRESS_DIALOG_FOR_REPORTING_COMMENT);

                    if(Thread.interrupted()) { // スレッドの割り込み（キャンセル）をサポートする
                        throw new InterruptedException();
                    }

                    postReportComment(commentId);


                    // Reached only when postReportComment returned without throwing, so the
                    // success toast and the analytics event mean the server raised no error code.
                    uiToast.showToastRes(ResourceIds2.msg_comment_reported, Toast.LENGTH_SHORT);

                    if(((MapApplication)getApplication()).isEulaAgreed()) {
                        if(mFirebaseAnalytics != null) {
                            Bundle params = new Bundle();
                            mFirebaseAnalytics.logEvent("Report_Comment", params);
                        }
                    }


                } catch (InterruptedException e) {
                    uiToast.showToastRes(ResourceIds2.msg_interrupted, Toast.LENGTH_SHORT);
                } catch(ServerErrors.ApiInputException e) {
                    uiToast.showToast(e.message, Toast.LENGTH_SHORT);
                } catch(MultipartUploader.UploadException e) {
                    uiToast.showToastRes(ResourceIds2.msg_connection_failed, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    uiToast.showToastRes(ResourceIds2.msg_comment_report_failed, Toast.LENGTH_SHORT);
                } finally {
                    hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_REPORTING_COMMENT);
                }
            }
        });
    }



    /**
     * Counts comments through getCommentCount. Returns 0 when no adapter is found, which
     * FooterUpdateTask shows as the no-comment text.
     */
    protected int getCurNumOfComments() {
        CommentListAdapter adapter = getCurAdapter();
        if(adapter != null) {
            return adapter.getCommentCount();
        }
        return 0;
    }


    /**
     * Subclass hook for the list adapter; the default passes this activity both as context and as
     * the tap listener.
     */
    protected CommentListAdapter onCreateCommentListAdapter(List<CommentItem> commentItems) {
        return new CommentListAdapter(TimelineActivity.this, commentItems, true, null, TimelineActivity.this);
    }


    /**
     * setSelection jumps straight to the row; before the list view exists, nothing happens.
     */
    protected void moveListViewPosition(final int y) { // リストビューの表示位置を移動するメソッド
        if(listView != null) {
            listView.setSelection(y);
        }
    }


    // プログレスダイアログを表示するメソッド（呼び出しはバックグラウンドスレッドから）
    protected void showProgressDialog(final String tag) {
        // Fragment transactions are posted to the main thread; an unknown tag does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (tag) {
                    case TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT:
                        if(progressDialogForDownloadingGeoObject != null) {
                            // Adds the same fragment instance each time, so hideProgressDialog
                            // must have removed it before the next show.
                            getSupportFragmentManager().beginTransaction().add(progressDialogForDownloadingGeoObject, tag).commitAllowingStateLoss();
                        }
                        break;

                    case TAG_PROGRESS_DIALOG_FOR_REPORTING_COMMENT:
                        if(progressDialogForReportingComment != null) {
                            getSupportFragmentManager().beginTransaction().add(progressDialogForReportingComment, tag).commitAllowingStateLoss();
                        }
                        break;
                }
            }
        });
    }

    // プログレスダイアログを非表示にするメソッド(呼び出しはバックグラウンドスレッドから）
    protected void hideProgressDialog(final String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted from the same background thread as the matching show, so on the main
                // queue the remove runs after the add.
                switch (tag) {
                    case TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT:
                        if(progressDialogForDownloadingGeoObject != null) {
                            getSupportFragmentManager().beginTransaction().remove(progressDialogForDownloadingGeoObject).commitAllowingStateLoss();
                        }
                        break;

                    case TAG_PROGRESS_DIALOG_FOR_REPORTING_COMMENT:
                        if(progressDialogForReportingComment != null) {
                            getSupportFragmentManager().beginTransaction().remove(progressDialogForReportingComment).commitAllowingStateLoss();
                        }
                        break;
                }
            }
        });
    }

    // プログレスダイアログのキャンセルボタンがタップされたときに呼び出されるメソッド（呼び出しはメインスレッドから）
    @Override
    public void onProgressCancel(String tag) {
        // Cancelling interrupts the running task; the task's finally block then hides the dialog.
        switch(tag) {
            case TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT:
                // ダウンロードをキャンセルする
                cancelDownloadingAndShowingGeoObject();
                break;
            case TAG_PROGRESS_DIALOG_FOR_REPORTING_COMMENT:
                cancelReportCommentPosting();
                break;
        }
    }

    /**
     * A running fetch is interrupted through cancel(true); finished or already cancelled fetches
     * are left alone.
     */
    protected void cancelDownloadingAndShowingGeoObject() {
        Future<?> future = downloadAndShowGeoObjectFuture;
        if(future != null) {
            if(future.isDone() == false && future.isCancelled() == false) {
                future.cancel(true);
            }
        }
    }

    protected void cancelReportCommentPosting() {
        Future<?> future = reportCommentFuture;
        if(future != null) {
            if(future.isDone() == false && future.isCancelled() == false) {
                future.cancel(true);
            }
        }
    }

    /**
     * Calls shutdown on the adapter, then detaches it from the list; onDestroy runs this last.
     */
    protected void disposeCurAdapter() {
        CommentListAdapter adapter = getCurAdapter();

        if(adapter != null) {
            adapter.shutdown();
        }

        if(listView != null) {
            listView.setAdapter(null);
        }
    }


    /**
     * Assumes the list's adapter is a WrapperListAdapter, which holds because the footer is added
     * before setAdapter. Returns null before the list exists or when getAdapter returns null.
     */
    protected CommentListAdapter getCurAdapter() {
        if(listView != null) {
            ListAdapter adapter = listView.getAdapter();
            if(adapter != null) {
                return (CommentListAdapter)((WrapperListAdapter)adapter).getWrappedAdapter();
            }
        }
        return null;
    }
}
