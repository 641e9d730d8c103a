/*
 * Shows a server-ranked list of geo objects and opens a detail screen for a tapped entry. Network
 * work runs on a single-thread executor. Each task shows the shared progress dialog, posts a form
 * to the API URL, hands the XML reply to the subclass parsers, then posts list updates back to the
 * UI thread and hides the dialog in finally. onCreate restores ad and edit state, builds an empty
 * adapter and starts the ranking download. A tap re-fetches that one object before opening the
 * info screen, and an edit reported back replaces it in the list.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.xmlpull.v1.XmlPullParserException;

public abstract class RankingActivity extends FragmentActivity implements ProgressDialogFragment.OnProgressCancelListener {

	// 定数
	protected static final String STATE_KEY_IS_GEO_INFO_EDITED = "is_geo_info_edited";
	/**
	 * Only tag handled by showProgressDialog, hideProgressDialog and onProgressCancel; their
	 * switches ignore any other tag.
	 */
	protected static final String TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT = "tag_progress_dialog_for_downloading_geo_object";

	/**
	 * These keys are shared by the launching Intent extras and the saved-state Bundle, so both
	 * branches of onCreate read the same names.
	 */
	protected static final String STATE_KEY_AD_NAME = "ad_name";
	protected static final String STATE_KEY_INTERSTITIAL_TRIGGER = "interstitial_trigger";
	protected static final String STATE_KEY_INTERSTITIAL_INTERVAL = "interstitial_interval";

	// メンバ変数
	private String SERVER_URL;
	private RelativeLayout rlayoutFooterAdParent;
	private boolean isGeoInfoEdited;
	private String currentAdName;
	private int currentInterstitialTrigger;
	private int currentInterstitialInterval;
	private ToastHelper2 uiToast;
	private ExecutorService httpExecutor;
	/**
	 * Kept so a new ranking request can cancel one still running; cancel(true) interrupts the
	 * worker, and its Thread.interrupted checks turn that into a silently caught
	 * InterruptedException.
	 */
	private Future<?> downloadRankingOfGeoObjectsFuture;
	/**
	 * Cancelled from the progress dialog's cancel button in onProgressCancel.
	 */
	private Future<?> downloadAndShowGeoObjectFuture;

	private SecondaryAdBanner adViewSetterForFooter = new SecondaryAdBanner();
	/**
	 * Starts true so no footer ad shows before onCreate reads the stored subscription state.
	 */
	private boolean isAdsDisableMode = true;
	/**
	 * Handles disable-ads announcements broadcast in-process. A missing extra leaves the mode
	 * unchanged. Turning the mode on removes the footer ad at once. Turning it off does not add
	 * one back until setFooterBannerAd runs again.
	 */
	private BroadcastReceiver disableAdsOptionStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			if(intent == null) {
				return;
			}
			if("disable_ads_option_state_announce".equals(intent.getAction())) {
				if(intent.hasExtra("is_disable_ads_option_enabled")) {
					boolean isEnableDisableAdsOption = intent.getBooleanExtra("is_disable_ads_option_enabled", true);
					isAdsDisableMode = isEnableDisableAdsOption;
					if(isAdsDisableMode) {
						clearBannerAndRectangleAds();
					}
				}
			}
		}
	};

	// サブクラスからアクセスされるメンバ変数
	protected volatile List<GeoObject> currentGeoObjectList;
	protected ListView listView;
	/**
	 * One fragment instance serves every show/hide pair; it is added and removed under the same
	 * tag.
	 */
	protected ProgressDialogFragment progressDialogForDownloadingGeoObject;
	protected FirebaseAnalytics mFirebaseAnalytics = null;

	// 抽象メソッド
	protected abstract Intent getIntentToShowInfoActivity();
	protected abstract List<GeoObject> analyzeGeoObjectsXML(InputStream xmlStream)
		throws XmlPullParserException,
				InterruptedException, ServerErrors.ApiException, ServerErrors.ServerErrorException;
	protected abstract GeoObject analyzeJustOneGeoObjectXML(InputStream xmlStream)
		throws XmlPullParserException, InterruptedException, ServerErrors.ApiException;

	// サブクラスからアクセスされるメソッド
	protected void showProgressDialog(final String tag) {
		// Posted to the UI thread because the callers are executor tasks; commitAllowingStateLoss
		// lets the add go through even after the activity state has been saved.
		runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					switch(tag) {
						case TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT:
							if(progressDialogForDownloadingGeoObject != null) {
								getSupportFragmentManager().beginTransaction().add(progressDialogForDownloadingGeoObject, tag).commitAllowingStateLoss();
							}
							break;
					}
				}
			});
	}
	protected void hideProgressDialog(final String tag) {
		runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					switch(tag) {
						case TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT:
							if(progressDialogForDownloadingGeoObject != null) {
								getSupportFragmentManager().beginTransaction().remove(progressDialogForDownloadingGeoObject).commitAllowingStateLoss();
							}
							break;
					}
				}
			});
	}
	protected void startDownloadingAndShowingGeoObject(final String geoObjectId, final boolean isFromInfo) {
		// Runs after any earlier task on the single worker thread, so a detail fetch waits behind
		// an in-flight ranking download.
		downloadAndShowGeoObjectFuture = httpExecutor.submit(
			new Runnable() {
				@Override
				public void run() {
					try {
						showProgressDialog(TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT);
						if(Thread.interrupted()) {
							throw new InterruptedException();
						}
						
						
						// 情報ダウンロード
						final GeoObject fetchedGeoObject = getOneGeoObject(geoObjectId);
						if(fetchedGeoObject == null) {
							// A null parse result counts as a failed download and is reported by
							// the generic Exception branch.
							throw new IOException();
						}
						
						
						// 成功したらデータを更新
						// 割り込み検査
						if(Thread.interrupted()) {
							throw new InterruptedException();
						}
						
						// リストビューに再ロード
						if(listView != null) {
							ListAdapter dataListAdapter = listView.getAdapter();
							if(dataListAdapter != null && dataListAdapter instanceof GeoObjectListAdapter) {
								// Local copy because the volatile field is nulled in onDestroy;
								// objects are matched by their name field against the requested
								// id.
								List<GeoObject> currentRankingList= currentGeoObjectList;
								if(currentRankingList != null) {
									final int listSize = currentRankingList.size();
									int indexOfRankingList = -1;
									for(int i = 0; i < listSize; ++i) {
										GeoObject currentGeoInfo = currentRankingList.get(i);
										if(geoObjectId.equals(currentGeoInfo.name)) {
											indexOfRankingList = i;
											break;
										}
									}
									if(indexOfRankingList != -1) {
										// Replaces the entry in place. For index 2, the new object
										// goes to 2 and pushes the old one to 3, which is then
										// removed, so size and order stay the same.
										currentRankingList.add(indexOfRankingList, fetchedGeoObject);
										currentRankingList.remove(indexOfRankingList + 1);
									}
									// Rebinds the adapter from the list so the replaced entry is
									// drawn.
									runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												// 各リストデータの明示的な変更通知
												setRankingListViewData(currentGeoObjectList);
											}
										});
								}
							}
						}
						
						// 情報表示画面に遷移
						if(!isFromInfo) {
							// Skipped when the refresh comes from a returning info screen, so a
							// second info screen is not stacked on top.
							runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										showInfoActivity(fetchedGeoObject);
									}
								});
						}
					} catch(InterruptedException ex) {
						// 割り込みされたら何もしない
					} catch(ServerErrors.ApiException ex) {
						// A missing-object error code gets its own message; every other API error
						// is shown as a download failure.
						if("geo_object_not_found".equals(ex.errorCode)) {
							uiToast.showToastRes(ResourceIds2.geoObjectNotFound, Toast.LENGTH_SHORT);
						} else {
							uiToast.showToastRes(ResourceIds2.downloadFailed, Toast.LENGTH_SHORT);
						}
					} catch(MultipartUploader.UploadException ex) {
						uiToast.showToastRes(ResourceIds2.connectionFailed, Toast.LENGTH_SHORT);
					} catch(Exception ex) {
						uiToast.showToastRes(ResourceIds2.downloadFailed, Toast.LENGTH_SHORT);
					} finally {
						// Runs on the interrupted path too, so the dialog is removed whenever the
						// task body ends.
						hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT);
					}
				}
			});
	}
	protected void startDownloadingRankingOfGeoObjects() {
		// Keeps one ranking download at a time: the earlier one is interrupted before the new one
		// is queued.
		cancelDownloadingRankingOfGeoObjects();
		downloadRankingOfGeoObjectsFuture = httpExecutor.submit(
			new Runnable() {
				@Override
				public void run() {
					try {
						showProgressDialog(TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT);
						if(Thread.interrupted()) {
							throw new InterruptedException();
						}
						
						// ダウンロード
						final List<GeoObject> rankingList = getRankingOfGeoObjects();
						
						if(Thread.interrupted()) {
							throw new InterruptedException();
						}
						
						// 成功したらデータを更新
						runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									setRankingListViewData(rankingList);
								}
							});
						
					} catch(InterruptedException ex) {
						// 割り込みされたら何もしない
					} catch(ServerErrors.ApiException ex) {
						uiToast.showToastRes(ResourceIds2.downloadFailed, Toast.LENGTH_SHORT);
					} catch(MultipartUploader.UploadException ex) {
						uiToast.showToastRes(ResourceIds2.connectionFailed, Toast.LENGTH_SHORT);
					} catch(Exception ex) {
						uiToast.showToastRes(ResourceIds2.downloadFailed, Toast.LENGTH_SHORT);
					} finally {
						hideProgressDialog(TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT);
					}
				}
			});
	}
	protected void cancelDownloadingRankingOfGeoObjects() {
		if(downloadRankingOfGeoObjectsFuture != null) {
			if(!downloadRankingOfGeoObjectsFuture.isDone() && !downloadRankingOfGeoObjectsFuture.isCancelled()) {
				downloadRankingOfGeoObjectsFuture.cancel(true);
			}
		}
	}
	/**
	 * Redraws rows from the adapter's current items without fetching anything.
	 */
	protected void reloadGeoObjectsListView() {
		if(listView != null) {
			ListAdapter dataListAdapter = listView.getAdapter();
			if(dataListAdapter != null && dataListAdapter instanceof GeoObjectListAdapter) {
				((GeoObjectListAdapter)dataListAdapter).notifyDataSetChanged();
			}
		}
	}
	/**
	 * Blocking call for worker threads. It checks for interruption before connecting and again
	 * before parsing. It closes the stream and connection in finally on every outcome, swallowing
	 * close errors so they cannot hide the real exception.
	 */
	protected GeoObject getOneGeoObject(final String geoObjectId)
		throws InterruptedException, IOException, IllegalStateException, XmlPullParserException, ServerErrors.ApiException {
		// 割り込み検査
		if(Thread.interrupted()) {
			throw new InterruptedException();
		}
		
		HttpURLConnection restClient = null;
		InputStream xmlStream = null;
		try {
			// アップロードデータ設定
			Map<String, String> params = new HashMap<String, String>();
			params.put("cmd", "get_just_one_object");
			params.put("coodinate_id", geoObjectId);
			// The API key is PayloadHolder's bytes read as UTF-8.
			params.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
			
			// アップロード ＆ ダウンロード
			restClient = new MultipartUploader().postForm(SERVER_URL, params);
			xmlStream = restClient.getInputStream();
			
			// 割り込み検査
			if(Thread.interrupted()) {
				throw new InterruptedException();
			}
			
			// XML解析
			GeoObject gotGeoInfo = analyzeJustOneGeoObjectXML(xmlStream);
			
			return gotGeoInfo;
		} finally {
			if(xmlStream != null) {
				try {
					xmlStream.close();
				} catch(Exception ex) {
				}
			}
			if(restClient != null) {
				try {
					restClient.disconnect();
				} catch(Exception ex) {
				}
			}
		}
	}
	/**
	 * Same request cycle as getOneGeoObject, with a different command and no id; the list parser
	 * may also throw a server-error exception.
	 */
	protected List<GeoObject> getRankingOfGeoObjects() throws InterruptedException,
		IOException, IllegalStateException, XmlPullParserException, ServerErrors.ApiException, ServerErrors.ServerErrorException {
		// 割り込み検査
		if(Thread.interrupted()) {
			throw new InterruptedException();
		}
		
		HttpURLConnection restClient = null;
		InputStream xmlStream = null;
		try {
			// アップロードデータ設定
			Map<String, String> params = new HashMap<String, String>();
			params.put("cmd", "get_ranking_of_geo_objects");
			params.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));
			
			// アップロード ＆ ダウンロード
			restClient = new MultipartUploader().postForm(SERVER_URL, params);
			xmlStream = restClient.getInputStream();
			
			// 割り込み検査
			if(Thread.interrupted()) {
				throw new InterruptedException();
			}
			
			// XML解析
			List<GeoObject> gotGeoObjectList = analyzeGeoObjectsXML(xmlStream);
			
			return gotGeoObjectList;
		} finally {
			if(xmlStream != null) {
				try {
					xmlStream.close();
				} catch(Exception ex) {
				}
			}
			if(restClient != null) {
				try {
					restClient.disconnect();
				} catch(Exception ex) {
				}
			}
		}
	}
	/**
	 * Passes a snapshot of the object and the current ad settings to the info screen; request code
	 * 101 brings edits back through onActivityResult.
	 */
	private void showInfoActivity(final GeoObject geoInfo) {
		if(geoInfo != null) {
			Intent intent = getIntentToShowInfoActivity();
			intent.putExtra("geo_info", geoInfo.toSnapshot());
			intent.putExtra("ad_name", currentAdName);
			intent.putExtra("interstitial_trigger", currentInterstitialTrigger);
			intent.putExtra("interstitial_interval", currentInterstitialInterval);
			startActivityForResult(intent, 101);
		}
	}
	/**
	 * Clears the adapter first, so a null list empties the view but leaves currentGeoObjectList as
	 * it was. A non-null list also becomes the list the detail task searches. Must run on the UI
	 * thread.
	 */
	public void setRankingListViewData(List<GeoObject> commentsList) {
		ListView dataListView = listView;
		if(dataListView == null) {
			return;
		}
		ListAdapter dataListAdapter = dataListView.getAdapter();
		if(dataListAdapter != null && dataListAdapter instanceof GeoObjectListAdapter) {
			GeoObjectListAdapter adapter = (GeoObjectListAdapter)dataListAdapter;
			adapter.clear();
			if(commentsList != null) {
				currentGeoObjectList = commentsList;
				adapter.addAll(commentsList);
			}
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Analytics starts only after the EULA is agreed; the instance is created once and reused by
	 * onResume.
	 */
	protected void startFirebaseAnalyticsOnThisActivity() {
		boolean isAgreed = ((AnalyticsApplication)this.getApplication()).isEulaAgreed();
		if(!isAgreed) {
			return;
		}
		if(mFirebaseAnalytics == null) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}
	}

	// オーバーライドメソッド
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// レイアウト設定
		setContentView(LayoutIds.activityRanking);
		setTitle(ResourceIds2.rankingTitle);

		// 広告無効モードであるか確認
		this.isAdsDisableMode = DisableAdsOptionStateManager.loadSubscriptionState(this).isDisableAdsOptionEnabled();

		// 状態を復元
		if(savedInstanceState == null) {
			isGeoInfoEdited = false;
			Intent intent = getIntent();
			if(intent != null){
				this.currentAdName = intent.getStringExtra(STATE_KEY_AD_NAME);
				// Without extras, the trigger defaults to 0 and the interval to 4.
				this.currentInterstitialTrigger = intent.getIntExtra(STATE_KEY_INTERSTITIAL_TRIGGER, 0);
				this.currentInterstitialInterval = intent.getIntExtra(STATE_KEY_INTERSTITIAL_INTERVAL, 4);
			}
		} else {
			// Restores the flag and, when it is set, sets the result again so the caller still
			// learns of an edit after the activity is recreated.
			if(isGeoInfoEdited = savedInstanceState.getBoolean(STATE_KEY_IS_GEO_INFO_EDITED)) {
				setGeoInfoEditedActivityResult(true);
			}
			this.currentAdName = savedInstanceState.getString(STATE_KEY_AD_NAME);
			this.currentInterstitialTrigger = savedInstanceState.getInt(STATE_KEY_INTERSTITIAL_TRIGGER);
			this.currentInterstitialInterval = savedInstanceState.getInt(STATE_KEY_INTERSTITIAL_INTERVAL);
		}
		
		// その他初期化
		httpExecutor = Executors.newSingleThreadExecutor();
		uiToast = new ToastHelper2(this);
		SERVER_URL = ApiUrls.getApiUrl(this);

		// その他初期化
		progressDialogForDownloadingGeoObject = ProgressDialogFragment.newInstanceWithButton(this, getString(ResourceIds2.progressDownloadingMessage), getString(ResourceIds2.progressCancelButton));
		
		// リストビュー設定
		listView = findViewById(ResourceIds.rankingListView);
		// Each tap downloads that object again, so the info screen gets fresh data rather than the
		// list's copy.
		listView.setOnItemClickListener(
			new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
					// スポット情報画面を開く
					GeoObject gotGeoInfo = (GeoObject)((GeoObjectListAdapter)adapterView.getAdapter()).getItem(position);
					startDownloadingAndShowingGeoObject(gotGeoInfo.name, false);
				}
			}
		);
		ArrayList<GeoObject> geoObjectArrayList = new ArrayList<GeoObject>();
		// The adapter starts empty; the ranking download fills it through setRankingListViewData.
		GeoObjectListAdapter listAdapter = new GeoObjectListAdapter(this, geoObjectArrayList);
		listView.setAdapter(listAdapter);
		
		
		// バナーの表示
		rlayoutFooterAdParent = findViewById(ResourceIds.footerAdParent);
		setFooterBannerAd(this.currentAdName);

		// 広告無効オプション状態の受信者を登録
		LocalBroadcastManager.getInstance(this).registerReceiver(
				disableAdsOptionStateReceiver, new IntentFilter("disable_ads_option_state_announce"));
		
		// ダウンロード開始
		startDownloadingRankingOfGeoObjects();

		// アナリティクス開始
		startFirebaseAnalyticsOnThisActivity();
	}
	@Override
	public void onSaveInstanceState(Bundle outState){  
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_KEY_IS_GEO_INFO_EDITED, isGeoInfoEdited);
		outState.putString(STATE_KEY_AD_NAME, currentAdName);
		outState.putInt(STATE_KEY_INTERSTITIAL_TRIGGER, currentInterstitialTrigger);
		outState.putInt(STATE_KEY_INTERSTITIAL_INTERVAL, currentInterstitialInterval);
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Logs a screen view only if the EULA is agreed and analytics was started in onCreate.
		if(((AnalyticsApplication)this.getApplication()).isEulaAgreed()) {
			FirebaseAnalytics analytics = this.mFirebaseAnalytics;
			if (analytics != null) {
				Bundle params = new Bundle();
				params.putString("screen_name", "Spot_Ranking_Screen");
				params.putString("screen_class", getClass().getSimpleName());
				analytics.logEvent("screen_view", params);
			}
		}
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// ヘルパー類をクリア
		LocalBroadcastManager.getInstance(this).unregisterReceiver(disableAdsOptionStateReceiver);
		// Interrupts a running download; list updates posted later find listView null and return.
		httpExecutor.shutdownNow();
		
		// イメージとリスナーをクリア
		GeoObjectListAdapter adapter = (GeoObjectListAdapter)listView.getAdapter();
		adapter.shutdown();
		listView.setAdapter(null);
		listView = null;
		currentGeoObjectList = null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(data != null) {
			// リロード
			if(data.getBooleanExtra("is_geo_edited", false)) {
				isGeoInfoEdited = true;
				setGeoInfoEditedActivityResult(true);
				reloadGeoObjectsListView();
				Serializable extraData = data.getSerializableExtra("geo_info");
				if(extraData != null) {
					if(extraData instanceof GeoObject.MarkerSnapshot) {
						GeoObject.MarkerSnapshot geoInfo = (GeoObject.MarkerSnapshot)extraData;
						startDownloadingAndShowingGeoObject(geoInfo.name, true);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onProgressCancel(String tag) {
		// ダイアログのタグ別にキャンセル処理を実行（キャンセル不可能な場合は実装しなくてよい）
		switch(tag) {
			case TAG_PROGRESS_DIALOG_FOR_DOWNLOADING_GEO_OBJECT:
				{
					// Only the single-object download is cancelled here; interrupting it ends the
					// task through its InterruptedException branch.
					Future<?> future = downloadAndShowGeoObjectFuture;
					if(future != null) {
						if(!future.isDone() && !future.isCancelled()) {
							future.cancel(true);
						}
					}
				}
				break;
		}
	}

	public void setFooterBannerAd(String currentAdName){
		// Clears the footer first, so repeated calls do not stack banners; of the names checked,
		// only admob shows a banner.
		rlayoutFooterAdParent.removeAllViews();
		if(this.isAdsDisableMode){
			// nop（広告無効モードであるため）
		} else {
			if("adgeneration".equalsIgnoreCase(currentAdName)){
				// この広告ネットワークではバナーを表示しない
			} else if("nend".equalsIgnoreCase(currentAdName)){
				// この広告ネットワークではバナーを表示しない
			} else if("i-mobile".equalsIgnoreCase(currentAdName)){
				// この広告ネットワークではバナーを表示しない
			}	else if("admob".equalsIgnoreCase(currentAdName)){
				adViewSetterForFooter.showAd(this, rlayoutFooterAdParent);
			}
		}
	}
	public void clearBannerAndRectangleAds() {
		if(rlayoutFooterAdParent != null) {
			rlayoutFooterAdParent.removeAllViews();
		}
	}
	
	// ヘルパー
	protected void setGeoInfoEditedActivityResult(boolean isGeoInfoEdited) {
		// Reports edits to whatever started this screen; the flag field becomes true whatever the
		// argument is.
		Intent intent = new Intent();
		intent.putExtra("is_geo_edited", isGeoInfoEdited);
		this.setResult(RESULT_OK, intent);
		this.isGeoInfoEdited = true;
	}

	// 内部クラス
	private static class GeoObjectListAdapter extends ImageLoadingArrayAdapter {
		private LayoutInflater inflater;
		private String imageBaseUrl;

		/**
		 * Reuses convertView when given. Rank is position plus one, so position 0 shows rank 1
		 * with the bar image, and every other row hides the bar.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View view = convertView;
			if(view == null){
				view = inflater.inflate(LayoutIds.rankingListItem, parent, false);
			}
			String baseUrl = imageBaseUrl;
			GeoObject geoInfo = (GeoObject)getItem(position);

			TextView rankTextView = (TextView)view.findViewById(ResourceIds.rankingItemRank);
			ImageView barImageView = (ImageView)view.findViewById(ResourceIds.rankingItemBar);
			ImageView smallImageView = (ImageView)view.findViewById(ResourceIds.rankingItemImage);
			TextView uesrTextView = (TextView)view.findViewById(ResourceIds.rankingItemUser);
			TextView descTextView = (TextView)view.findViewById(ResourceIds.rankingItemDescription);
			
			// スポット情報を更新
			if(geoInfo != null && baseUrl != null) {
				int rank = position + 1;
				rankTextView.setText(this.getContext().getResources().getString(ResourceIds2.rankFormat, rank));
				barImageView.setVisibility((rank == 1) ? View.VISIBLE : View.GONE);
				// Photos load from the feed base URL joined with the object's last photo path.
				// Objects without one show the no-image drawable, centered instead of cropped.
				String locationImageUrl = geoInfo.toSnapshot().getLastPhotoUrl();
				if(locationImageUrl != null) {
					smallImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					loadImage(baseUrl + "/" + locationImageUrl, smallImageView);
				} else {
					smallImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					smallImageView.setImageResource(DrawableIds.noImage);
				}
				descTextView.setText(geoInfo.description);
				uesrTextView.setText(geoInfo.primaryLabel);
			} else {
				// Placeholders are used when the item or the feed base URL is missing; they also
				// reset views that a recycled row may still hold.
				rankTextView.setText("???");
				barImageView.setVisibility(View.GONE);
				smallImageView.setImageDrawable(null);
				uesrTextView.setText("???");
				descTextView.setText("???");
			}

			return view;
		}
		/**
		 * Called from onDestroy just before the adapter is detached from the list.
		 */
		@Override
		public void shutdown() {
			super.shutdown();
			inflater = null;
		}

		/**
		 * Resource id 0 is passed because getView inflates its own row layout.
		 */
		private GeoObjectListAdapter(Activity activity, List<GeoObject> objects){
			super(activity, 0, objects);
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageBaseUrl = ApiUrls.getFeedItemUrl(activity);
		}
	} // End of GeoObjectListAdapter
}
