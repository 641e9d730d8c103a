/*
 * An ImageView that skips drawing when its bitmap has been recycled and swallows any exception
 * thrown while drawing, so a bad frame is left blank instead of crashing.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * キャッシュ機能が有効なImageView.
 *
 */
public class CacheImageView extends ImageView {

	// コンストラクタ.
	public CacheImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// コンストラクタ.
	public CacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// コンストラクタ.
	public CacheImageView(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			// Bitmapがリサイクル済みの場合は何もしない
			Drawable drawable = getDrawable();
			if ((drawable != null) && (drawable instanceof BitmapDrawable)) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				// Returning here skips all of super.draw, including the background, for as long as
				// the recycled bitmap stays set.
				if (bitmap.isRecycled()) return;
			}

			super.draw(canvas);
		}
		catch (Exception e) {
		}
	}
}
