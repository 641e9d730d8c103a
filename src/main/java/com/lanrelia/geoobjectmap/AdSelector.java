/*
 * Asks a server which ad network to use and how to show interstitial ads, then passes the answer
 * to a listener on a background thread. requestAd posts a "get_ad_info" form on a single-thread
 * executor, and parseAdInfo reads the first ad_info element of the XML reply. A usable result is
 * stored in shared preferences by saveAdInfo. When the reply can't be used or the request fails,
 * getLastAdInfo supplies the saved values or built-in defaults. release shuts down the executor
 * and clears the held references, after which requestAd's submission is rejected and ignored.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * オンライン広告を選択する.
 *
 */
public class AdSelector {

	/**
	 * The callback runs on the executor's worker thread, not on the UI thread.
	 */
	public interface AdSelectListener {

		// 広告が選択された.
		public void onAdSelected(AdInfo2 adInfo);
	}

	/**
	 * The field defaults are the same as getLastAdInfo's fallbacks: "admob", trigger 0 and
	 * interval 4.
	 */
	public static class AdInfo2 {

		// 広告種別名
		public String adName = "admob";

		// インタースティシャル広告
		public int interstitialTrigger = 0;

		// インタースティシャル広告表示インターバル
		public int interstitialInterval = 4;

		@Override
		public String toString() {
			return "AdName=" + adName + " / InterTrigger=" + interstitialTrigger + " / InterInterval=" + interstitialInterval;
		}
	}

	// 共有設定
	protected SharedPreferences preferences;

	// コンテキスト
	protected Context context;

	// 処理スレッド
	protected ExecutorService executor;

	// リスナ
	protected AdSelectListener listener;

	// リクエストURL
	protected String url;

	// コンストラクタ.
	public AdSelector(Context context, AdSelectListener listener) {
		super();

		// 処理スレッドを初期化する.
		executor = Executors.newSingleThreadExecutor();

		// コンテキストを設定する.
		this.context = context;

		// APIURLを設定する.
		url = ApiUrls.getApiUrl(context);

		// preferencesを開く.
		preferences = context.getSharedPreferences("ascto", Context.MODE_PRIVATE);

		// リスナを設定する.
		this.listener = listener;
	}

	// AdInfoをパースする.
	protected AdInfo2 parseAdInfo(InputStream inputStream) throws IOException, XmlPullParserException {
		// Walks the parser events until the first ad_info or error start tag. If neither appears
		// it returns null, which requestAd treats like a parse failure.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String tagName = parser.getName();

				if ("ad_info".equals(tagName)) {
					// AdInfo要素が見つかった場合は情報をパースして返す
					AdInfo2 adInfo = new AdInfo2();

					// A missing attribute gives null here, and requestAd rejects a result whose
					// adName is null.
					adInfo.adName = parser.getAttributeValue(null, "ad_name");

					try {
						// Both values are parsed in one try, so the first missing or non-numeric
						// attribute stops parsing and the remaining fields keep their defaults.
						// For example, trigger "3" with no interval gives trigger 3 and interval
						// 4.
						adInfo.interstitialTrigger = Integer.parseInt(parser.getAttributeValue(null, "interstitial_ad_trigger"));
						adInfo.interstitialInterval = Integer.parseInt(parser.getAttributeValue(null, "interstitial_ad_interval"));
					} catch (Exception e) {}

					return adInfo;
				}
				else if ("error".equals(tagName)) {
					// エラーが返ってきた場合は取得失敗とする
					parser.getAttributeValue(null, "error_code");
					// An error element ends in requestAd's catch, which falls back to the saved
					// info.
					throw new IOException();
				}
			}

			// 次のイベントを取得する.
			event = parser.next();
		}

		return null;
	}

	// リリースする.
	public void release() {
		// Stops accepting tasks and interrupts a request that is running.
		executor.shutdown();
		executor.shutdownNow();

		preferences = null;
		listener = null;
		context = null;
	}

	public AdInfo2 getLastAdInfo() {
		AdInfo2 adInfo = new AdInfo2();

		try {
			// Each value is read in turn, and a failure, such as a stored value of another type,
			// leaves the defaults for the fields not yet read.
			adInfo.adName = preferences.getString("ad_selector_last_ad_name", "admob");
			adInfo.interstitialTrigger = preferences.getInt("ad_selector_last_interstitial_trigger", 0);
			adInfo.interstitialInterval = preferences.getInt("ad_selector_last_interstitial_interval", 4);
		}
		catch (Exception e) {
		}

		return adInfo;
	}

	public void saveAdInfo(AdInfo2 adInfo) {
		try {
			String lastAdName = preferences.getString("ad_selector_last_ad_name", null);
			// Names are compared ignoring case, so "AdMob" does not overwrite a stored "admob",
			// and a missing stored name (null) always causes a write. Each field is committed on
			// its own and only when it differs from the stored value.
			if (!adInfo.adName.equalsIgnoreCase(lastAdName)) {
				preferences.edit().putString("ad_selector_last_ad_name", adInfo.adName).commit();
			}
			if (adInfo.interstitialTrigger != preferences.getInt("ad_selector_last_interstitial_trigger", -1)) {
				preferences.edit().putInt("ad_selector_last_interstitial_trigger", adInfo.interstitialTrigger).commit();
			}
			if (adInfo.interstitialInterval != preferences.getInt("ad_selector_last_interstitial_interval", -1)) {
				preferences.edit().putInt("ad_selector_last_interstitial_interval", adInfo.interstitialInterval).commit();
			}
		}
		catch (Exception e) {}
	}

	// 広告情報をサーバにリクエストし、選択された広告を返す.
	public void requestAd() {
		try {
			// If the executor is already shut down, the submission is rejected, and the empty
			// catch below drops it without notifying the listener.
			executor.submit(new Runnable() {

				@Override
				public void run() {
					AdInfo2 adInfo = new AdInfo2();
					HttpURLConnection connection = null;
					InputStream inputStream = null;

					try {
						// 処理が割込まれた場合はキャンセルする.
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}

						// POSTフォームデータを作成する.
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("cmd", "get_ad_info");

						// サーバ上の広告情報API URLへPOSTする.
						MultipartUploader mu = new MultipartUploader();
						connection = mu.postForm(url, data);
						inputStream = connection.getInputStream();

						// 処理が割込まれた場合はキャンセルする.
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}

						// 広告情報をパースする.
						AdInfo2 adInfo2 = parseAdInfo(inputStream);
						// A null result and a missing ad_name both fall back to the saved info.
						if ((adInfo2 != null) && (adInfo2.adName != null)) {
							adInfo = adInfo2;

							// 広告情報を保存する.
							saveAdInfo(adInfo);
						}
						else {
							// パースに失敗した場合は前回の広告情報とする.
							adInfo = getLastAdInfo();
						}
					}
					catch (Exception e) {
						// サーバに接続できない場合も前回の広告情報とする.
						adInfo = getLastAdInfo();
					}
					finally {
						// 設定値が"xxxxxx"以外の場合は広告を"adgeneration"とする
						String api = context.getString(ResourceIds2.adSelectorSetting);
						// Unless the configured resource equals this exact string, adName becomes
						// "adgeneration" whatever the server or saved info said, while the value
						// stored by saveAdInfo stays as the server sent it.
						if (api.equals("xxxxxx")) {
							// 設定値が一致する場合は取得した広告情報をそのまま使う
						}
						else {
							adInfo.adName = "adgeneration";
						}

						try {
							if (inputStream != null) {
								inputStream.close();
							}
						}
						catch (Exception e) {}
						try {
							if (connection != null) {
								connection.disconnect();
							}
						}
						catch (Exception e) {}

						// リスナに通知する
						AdSelectListener listener = AdSelector.this.listener;
						if (listener != null) {
							listener.onAdSelected(adInfo);
						}
					}
				}
			});
		}
		catch (RejectedExecutionException e) {
		}
	}
}
