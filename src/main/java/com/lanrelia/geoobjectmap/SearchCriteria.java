package com.lanrelia.geoobjectmap;

import android.text.TextUtils;

import java.util.List;

/**
 * Holds information for matching {@link GeoObject} records.
 */
public class SearchCriteria {

	/**
	 * The time of the targeted record(s).
	 */
	public long time;
	/**
	 * The object name of the targeted record(s).
	 */
	public String title;
	/**
	 * The description of the targeted record(s).
	 */
	public String subtitle;
	/**
	 * The icon URL of the last photo of the targeted record(s).
	 */
	public String icon;
	/**
	 * The size of the targeted record(s).
	 */
	public long size;

	/**
	 * Initialize the fields at new.
	 */
	public SearchCriteria(long time, String title, String subtitle, String icon, long size) {
		this.time = time;
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
		this.size = size;
	}

	/**
	 * Whether the name, description and last photo icon of the info equal these criteria.
	 */
	public boolean matches(GeoObject.MarkerSnapshot info) {
		// Only name, description and last-photo icon are compared. time and size play no part in
		// matching.
		boolean result = false;
		if (info == null) return result;
		String icon = null;
		List photos = info.photos;
		if (photos != null && photos.size() > 0) {
			// Only the last photo's icon counts. With no photos the icon is null, which matches
			// only a null criteria icon.
			GeoItem photo = (GeoItem) photos.get(photos.size() - 1);
			icon = photo.icon;
		}
		// TextUtils.equals treats two nulls as equal, but null and "" as different.
		boolean isNameEqual = TextUtils.equals(title, info.name);
		boolean isDescriptionEqual = TextUtils.equals(subtitle, info.description);
		boolean isIconEqual = TextUtils.equals(this.icon, icon);
		if (isNameEqual && isDescriptionEqual && isIconEqual) {
			result = true;
		}
		return result;
	}
}
