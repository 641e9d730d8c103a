/*
 * Shows one restroom on the detail screen, building on GeoInfoActivity. It parses the server reply
 * into a single RestroomInfo and then reads the resulting snapshot held in geoInfo to fill the
 * header views and build the share text. Both outputs render opening hours with the same rule,
 * which turns a closing hour of 25 or more into a next-day time. Editing and position adjustment
 * are blocked with a toast when the snapshot's priority field is nonzero; the parser fills that
 * field from the uneditable attribute.
 */
package com.seldero;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelia.geoobjectmap.ExpandbleHeightGridView;
import com.lanrelia.geoobjectmap.GeoInfoActivity;
import com.lanrelia.geoobjectmap.ItemListAdapter;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.ServerErrors;
import com.lanrelia.geoobjectmap.TimeStringUtils;

import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ToiletInfoActivity extends GeoInfoActivity {
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected GeoObject analyzeGeoObjectXML(InputStream xml) throws XmlPullParserException, InterruptedException, ServerErrors.ServerException {
		try {
			// The parser may return several objects. Only a reply holding exactly one is accepted;
			// zero or several objects give null.
			List<GeoObject> geoObjects = ToiletXmlParser.parseGeoObjects(xml);
			int num = geoObjects.size();
			if (num == 1) {
				return geoObjects.get(0);
			} else {
				return null;
			}
		} catch (ServerErrors.TooManyGeoObjectsException e) {
			// The too-many error is also turned into null, while every other ServerException
			// reaches the caller.
			return null;
		}
	}

	@Override
	protected String createShareText() {
		RestroomInfo.Snapshot info = (RestroomInfo.Snapshot)geoInfo;

		// memo holds the web_detail_page_url attribute. When the server sent a page link, the
		// share text is the bracketed name, that link and the app info, with no hours.
		if (info.memo != null) {
			// 本文にWebの詳細ページへのURLを追加する
			return this.getGeoNameWithSquareBrackets() + "\n" + this.getWebDetailPageURL() + "\n\n" + this.getAppInfoText();
		} else {
			// Without a link, the hours go on one line: the 24-hour text, or the weekday and
			// weekend ranges joined by a comma. Each range is added only when both its open and
			// close values are non-empty.
			StringBuilder hoursBuff = new StringBuilder();
			//常時開放されている場合
			if (info.alwaysOpen) {
				hoursBuff.append(getString(R.string.accountable_hour_24));
			}else{
				//平日の時間が設定されている場合
				if (!TextUtils.isEmpty(info.weekdayOpen) && !TextUtils.isEmpty(info.weekdayClose)) {
					//閉店時間から形式を変換
					String postClose = info.weekdayClose;
					// Only the closing time is rewritten. An hour of 25 or more has 24 taken off
					// and the yoku string put in front, so hour 26 with minute 30 becomes yoku
					// plus formatTime(2, 30). Hour 24 is left as it is.
					int[] times = TimeStringUtils.parseTime(postClose);
					//25時以降の場合はTimeStringUtils.formatTimeで変換
					if(times[0] >= 25){
						postClose = getString(R.string.yoku) + TimeStringUtils.formatTime(times[0] - 24, times[1]);
					}
					hoursBuff.append(info.weekdayOpen + "~" + postClose);
				}

				//休日の時間が設定されている場合
				if (!TextUtils.isEmpty(info.weekendOpen) && !TextUtils.isEmpty(info.weekendClose)) {
					// 平日もありの場合カンマ区切りで表示
					if (hoursBuff.length() > 0) {
						// The comma goes in only when a weekday range is already in the buffer, so
						// a weekend-only line has no leading separator.
						hoursBuff.append(", ");
					}
					//閉店時間から形式を変換
					String postClose = info.weekendClose;
					int[] times = TimeStringUtils.parseTime(postClose);
					//25時以降の場合はTimeStringUtils.formatTimeで変換
					if(times[0] >= 25){
						postClose = getString(R.string.yoku) + TimeStringUtils.formatTime(times[0] - 24, times[1]);
					}

					hoursBuff.append(info.weekendOpen + "~" + postClose);
				}
			}
			// When the place is not always open and neither range is usable, three dashes keep the
			// hours label from standing empty.
			if (hoursBuff.length() == 0) {
				hoursBuff.append("---");
			}
			String hours = getString(R.string.accountable_time_colon_short) + hoursBuff.toString();

			// This variant carries the map URL in place of a detail page link.
			return getGeoNameWithSquareBrackets() + "\n\n" + hours + "\n" + getMapURL() + "\n\n\n" + getAppInfoText();
		}
	}

	@Override
	protected String getWebDetailPageURL() {
		// Returns the link the parser stored in memo; it is null when the server sent none.
		return ((RestroomInfo.Snapshot) this.geoInfo).memo;
	}

	@Override
	protected Intent getEditActivtiyIntent() {
		return new Intent(this, EditToiletActivity.class);
	}

	@Override
	protected Intent getEditLatLngActivityIntent() {
		return new Intent(this, EditToiletLaLngActivity.class);
	}

	@Override
	protected Intent getGeoMapActivityIntent() {
		return new Intent(this, ToiletMapActivity.class);
	}
	
	/*
	 * ヘッダーのviewの表記を整える
	 */
	@Override
	protected void onSetHeaderValues(GeoObject.MarkerSnapshot geoInfo, View view) {
		// The base class fills the shared header first; the code below then overwrites or adds the
		// restroom-specific rows in the same view.
		super.onSetHeaderValues(geoInfo, view);
		
		// Hours use the same next-day conversion as createShareText, but with spaced tildes and a
		// line break between the weekday and weekend ranges.
		RestroomInfo.Snapshot si = (RestroomInfo.Snapshot)geoInfo;
		/*** 営業時間の表示を変更 ***/
		//営業時間書き換え
		TextView headerBussinessHour = (TextView) view.findViewById(R.id.view_list_header_comment_textBusinessHour);
		
		//店舗の平日営業時間休日営業時間編集
		StringBuilder buff = new StringBuilder();
		//利用時間が常時解放の場合「24時間」を表示
		if(si.alwaysOpen){
			buff.append(getString(R.string.accountable_hour_24));
		}else{
			// 平日営業時間
			if (!TextUtils.isEmpty(si.weekdayOpen) && !TextUtils.isEmpty(si.weekdayClose)) {
				String close = si.weekdayClose;
				// 閉店時間が25:00以降の場合時刻を変換
				int[] times = TimeStringUtils.parseTime(close);
				if(times[0] >= 25){
					close = getString(R.string.yoku) + TimeStringUtils.formatTime(times[0] - 24, times[1]);
				}
				buff.append(si.weekdayOpen + " ~ " + close);
			}
			//　休日営業時間
			if (!TextUtils.isEmpty(si.weekendOpen) && !TextUtils.isEmpty(si.weekendClose)) {
				// 平日もありの場合改行
				if (buff.length() > 0) {
					buff.append("\n");
				}
				String close = si.weekendClose;
				int[] times = TimeStringUtils.parseTime(close);
				if(times[0] >= 25){
					close = getString(R.string.yoku) + TimeStringUtils.formatTime(times[0] - 24, times[1]);
				}
				buff.append(si.weekendOpen + " ~ " + close);
			}
		}
		
		if (buff.length() == 0) {
			buff.append("---");
		}
		// No usable hours gives three dashes, as in the share text.
		headerBussinessHour.setText(buff.toString());
		
		// 定休日情報 holidayText
		TextView holidayInfoView = (TextView) view.findViewById(R.id.view_list_header_comment_textHoliday);
		if (!TextUtils.isEmpty(si.holidayText)) {
			holidayInfoView.setText(si.holidayText);
		} else {
			holidayInfoView.setText("---");
		}
		
		// その他備考欄
		TextView otherMemoView = (TextView) view.findViewById(R.id.view_list_header_comment_textOtherMemo);
		// primaryLabel carries the latest_comment attribute and is shown in the other-memo row, or
		// dashes when empty.
		if (!TextUtils.isEmpty(si.primaryLabel)) {
			otherMemoView.setText(si.primaryLabel);
		} else {
			otherMemoView.setText("---");
		}
		
		// 三択のグリッド
		ExpandbleHeightGridView threeChoiceGridView = (ExpandbleHeightGridView) view.findViewById(R.id.view_list_header_comment_gridView_threechoice);
		// The grid lists the facility entries that the snapshot builds from its own flags.
		threeChoiceGridView.setAdapter(new ItemListAdapter(this, si.buildFacilityEntries(this)));
		threeChoiceGridView.setExpanded(true);
	}

	/*
	 * 編集不可フラグが立っている場合は編集画面を表示しない
	 */
	@Override
	protected void showEditActivity() {
		// A null geoInfo skips the check and goes to the base class. Any nonzero priority, not
		// only 1, blocks editing.
		if ((this.geoInfo != null) && (((RestroomInfo.Snapshot)this.geoInfo).priority != 0)) {
			uiToast.showToastRes(R.string.uneditable_geo_object, Toast.LENGTH_SHORT);
		} else {
			super.showEditActivity();
		}
	}

	/*
	 * 編集不可フラグが立っている場合は位置調整画面を表示しない
	 */
	@Override
	protected void showEditLatLngActivity() {
		// Same lock rule, applied to the position adjustment screen.
		if ((this.geoInfo != null) && (((RestroomInfo.Snapshot)this.geoInfo).priority != 0)) {
			uiToast.showToastRes(R.string.uneditable_geo_object, Toast.LENGTH_SHORT);
		} else {
			super.showEditLatLngActivity();
		}
	}
}
