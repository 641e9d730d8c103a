/*
 * Adapter that shows each list string as an image, looking the string up as a drawable resource
 * name in the app's own package.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

public class ImageNameAdapter extends ArrayAdapter<String> {
	
	private LayoutInflater inflater;
	private Resources resources;
	private String packageName;

	public ImageNameAdapter(Context context, List<String> imageNameList) {
		super(context, 0, imageNameList);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = context.getResources();
		packageName = getContext().getPackageName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused through convertView; the root of the inflated layout is cast to
			// ImageView below.
			convertView = inflater.inflate(LayoutIds.resLowerW, null);
		}
		int imageResourceId = resources.getIdentifier(getItem(position), "drawable", packageName);
		ImageView imgView = (ImageView) convertView;
		// getIdentifier returns 0 when no drawable has that name; clearing the image keeps a
		// recycled row from showing the previous item's picture.
		if (imageResourceId == 0) {
			imgView.setImageDrawable(null);
		}
		else {
			imgView.setImageResource(imageResourceId);
		}
		return convertView;
	}
}
