package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

/**
 * The info window of a geo object's marker: the object's name; subclasses add their own fields
 * to the same layout.
 */
public class GeoInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	/**
	 * Finds the geo object a marker stands for.
	 */
	public interface GeoObjectFinder {
		/**
		 * @return the object, or null when the marker stands for none (e.g. a cluster).
		 */
		GeoObject findGeoObject(Marker marker);
	}

	protected final Context context;
	protected final GeoObjectFinder geoObjectFinder;

	public GeoInfoWindowAdapter(Context context, GeoObjectFinder finder) {
		this.context = context;
		this.geoObjectFinder = finder;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = LayoutInflater.from(context).inflate(LayoutRes.infoWindow, null, false);
		TextView title = (TextView) view.findViewById(IdRes.infoWindowTitle);
		title.setText(marker.getTitle());
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Writes the object's distance value (one decimal) into the view.
	 */
	protected void bindDistance(TextView textView, GeoObject geoObject) {
		textView.setText(String.format(Locale.US, "%.1f", geoObject.distance));
	}
}
