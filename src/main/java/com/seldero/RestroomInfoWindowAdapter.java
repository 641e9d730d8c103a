/*
 * Fills a map marker's info window with a restroom's distance, business hours and holiday text,
 * and falls back to "---" when data is missing. It builds on the view from GeoInfoWindowAdapter
 * and finds the marker's object through the inherited finder.
 */
package com.seldero;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.lanrelia.geoobjectmap.GeoInfoWindowAdapter;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.TimeStringUtils;

public class RestroomInfoWindowAdapter extends GeoInfoWindowAdapter {
	private String alwaysOpenText;
	private String lateNightPrefix;
	
	public RestroomInfoWindowAdapter(Context context, GeoObjectFinder finder) {
		super(context, finder);
		
		// Both strings are read once here, so getInfoWindow does no resource lookups per marker.
		alwaysOpenText = context.getString(R.string.accountable_hour_24);
		lateNightPrefix = context.getString(R.string.yoku);
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = super.getInfoWindow(marker);
		
		GeoObject geoObject = geoObjectFinder.findGeoObject(marker);
		
		TextView textReputationAvg = (TextView) infoWindow.findViewById(R.id.view_infoWindow_text_reputationAvg);
		
		TextView textBusinessHour = (TextView) infoWindow.findViewById(R.id.view_infoWindow_text_businessHour);
		TextView textHoliday = (TextView) infoWindow.findViewById(R.id.view_infoWindow_text_holiday);
		
		// When no object exists for this marker, all three fields show the placeholder and the
		// base view is returned.
		if (geoObject == null) {
			textReputationAvg.setText("---");
			textBusinessHour.setText("---");
			textHoliday.setText("---");
			return infoWindow;
		}
		
		// The finder must return RestroomInfo objects; any other GeoObject type throws
		// ClassCastException here.
		RestroomInfo restroom = (RestroomInfo) geoObject;
		
		bindDistance(textReputationAvg, restroom);
		
		StringBuilder workBuilder;
		
		workBuilder = new StringBuilder();
		if (restroom.alwaysOpen) {
			workBuilder.append(alwaysOpenText);
		} else {
			String text;
			int[] time;
			
			if (!TextUtils.isEmpty(restroom.weekdayOpen) && !TextUtils.isEmpty(restroom.weekdayClose)) {
				text = restroom.weekdayClose;
				time = TimeStringUtils.parseTime(text);
				// A close hour of 25 or more is shown as a next-day time: hour 26 and minute 30
				// become formatTime(2, 30) prefixed with lateNightPrefix, while hour 24 stays as
				// written. Open times are never changed.
				text = time[0] >= 25 ? lateNightPrefix + TimeStringUtils.formatTime(time[0] - 24, time[1]) : text;
				workBuilder.append(restroom.weekdayOpen + " ~ " + text);
			}
			// Both times of a pair must be non-empty for that line to appear, and weekend hours go
			// on a second line only if weekday hours were already written.
			if (!TextUtils.isEmpty(restroom.weekendOpen) && !TextUtils.isEmpty(restroom.weekendClose)) {
				if (workBuilder.length() > 0) {
					workBuilder.append("\n");
				}
				text = restroom.weekendClose;
				time = TimeStringUtils.parseTime(text);
				text = time[0] >= 25 ? lateNightPrefix + TimeStringUtils.formatTime(time[0] - 24, time[1]) : text;
				workBuilder.append(restroom.weekendOpen + " ~ " + text);
			}
		}
		
		if (workBuilder.length() == 0) {
			workBuilder.append("---");
		}
		textBusinessHour.setText(workBuilder.toString());
		
		if (!TextUtils.isEmpty(restroom.holidayText)) {
			textHoliday.setText(restroom.holidayText);
		} else {
			textHoliday.setText("---");
		}

		return infoWindow;
	}
}
