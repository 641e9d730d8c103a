/*
 * Pager adapter that shows one image per GeoItem in the given list. Each page is a new
 * CacheImageView that the base class's loadImage fills from the feed URL plus "/" plus the item's
 * icon. destroyItem takes the page view off the pager again.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

// 画像を表示するためのページャーアダプター.
public class ImagePagerAdapter extends PagerImageAdapter {

    private String photoDirectory;

    /**
     * Raw list; every element is cast to GeoItem in instantiateItem.
     */
    private List photos;

    public ImagePagerAdapter(Context context, int loadingImageRes, List photos) {
        super(context, loadingImageRes);
        photoDirectory = ApiUrls.getFeedUrl(context);
        this.photos = photos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GeoItem photo = (GeoItem) photos.get(position);

        // CacheImageViewの生成
        ImageView imageView = new CacheImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadImage(photoDirectory + "/" + photo.icon, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem always returns a CacheImageView, so the cast holds for page objects made
        // by this adapter.
        return view == (CacheImageView)object;
    }
}
