/*
 * An LRU cache of bitmaps keyed by string whose capacity is counted in bytes, and which recycles
 * each bitmap it drops, whether by eviction, replacement or removal.
 */
package com.lanrelia.geoobjectmap;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {

	public BitmapLruCache (int maxSize) {
		super(maxSize);
	}

	@Override
	public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		this.recycleBitmap(evicted, key, oldValue, newValue);
	}

	@Override
	public int sizeOf(String key, Bitmap value) {
		return this.sizeOfBitmap(key, value);
	}
	
	public void recycleBitmap (boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		if ((oldValue != null) && !oldValue.isRecycled()) {
			oldValue.recycle();
		}
	}

	public int sizeOfBitmap (String key, Bitmap value) {
		// The size is row stride times height, so a 100-pixel-high bitmap with 400-byte rows
		// counts 40,000 toward maxSize.
		return value.getRowBytes() * value.getHeight();
	}
	
}
