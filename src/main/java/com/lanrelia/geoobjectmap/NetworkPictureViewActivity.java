package com.lanrelia.geoobjectmap;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Shows the server pictures of a place or a comment full size, one page each. The caller passes
 * the pictures as "picture_list" (a Serializable list of GeoItem) and the page to open first as
 * "picture_index".
 */
public class NetworkPictureViewActivity extends FragmentActivity {

	private ImagePagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_picture_view);

		List photos = (List)getIntent().getSerializableExtra("picture_list");
		adapter = new ImagePagerAdapter(this, R.drawable.loading32, photos);
		ViewPager pager = (ViewPager)findViewById(R.id.network_picture_pager);
		pager.setAdapter(adapter);
		// The index is the tapped thumbnail's position, which equals its place in the list.
		if (savedInstanceState == null) {
			pager.setCurrentItem(getIntent().getIntExtra("picture_index", 0), false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.shutdown();
	}
}
