/*
 * Base ViewPager adapter that loads page images from URLs with a byte-sized bitmap LRU cache, a
 * four-thread pool and a URL tag on each ImageView. While a page loads it shows the placeholder
 * resource given at construction, and starts it if it is an AnimationDrawable. Placeholders use
 * CENTER_INSIDE so they keep their own size. Loaded and failure bitmaps use FIT_CENTER. The stored
 * context is what getContext returns to subclasses and to the load tasks. shutdown stops the
 * threads and empties the cache, so call it last.
 */
package com.lanrelia.geoobjectmap;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public abstract class PagerImageAdapter extends PagerAdapter {
	
	private Context context;
	private int placeholderResId;
	private ExecutorService executor = Executors.newFixedThreadPool(4);
	private BitmapLruCache cache;
	private ImageView.ScaleType fitScaleType = ImageView.ScaleType.FIT_CENTER;
	private ImageView.ScaleType insideScaleType = ImageView.ScaleType.CENTER_INSIDE;
	
	public PagerImageAdapter(Context context, int placeholderResId) {
		this.context = context;
		this.placeholderResId = placeholderResId;
		initCache(context);
	}
	
	private void initCache (Context context) {
		// キャッシュ初期化
		final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// The cache gets one eighth of the memory class in bytes. A class of 192 gives
		// 1024*1024*192/8 = 25,165,824. The result is clamped to Integer.MAX_VALUE for the int
		// capacity.
		final long cacheSize1 = 1024L * 1024 * am.getMemoryClass() / 8;
		final int cacheSize2 = (cacheSize1 > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int)cacheSize1;
		cache = new BitmapLruCache(cacheSize2);
		
	}
	
	private void showPlaceholder (ImageView imageView) {
		final Drawable placeholder = getContext().getResources().getDrawable(placeholderResId);
		imageView.setImageDrawable(placeholder);
		if (placeholder instanceof AnimationDrawable) {
			// Starting the animation in a posted runnable defers it until after the drawable has
			// been set on the view.
			imageView.post(new Runnable () {
				@Override
				public void run () {
					((AnimationDrawable)placeholder).start();
				}
			});
		}
	}
	
	public void shutdown () {
		// スレッド終了
		executor.shutdownNow();
		// キャッシュ破棄
		cache.evictAll();
		cache = null;
	}
	
	public Context getContext () {
		return this.context;
	}
	
	protected void loadImage(final String url, final ImageView imageView) {
		try {
			// 画像クリア
			imageView.setImageDrawable(null);
			// タグクリア
			imageView.setTag(null);
			// URLが0バイトの場合
			if (url.length() == 0) {
				// An empty URL leaves a blank, untagged view, so pending tasks for an earlier URL
				// skip it.
				return;
			}
			// タグ設定
			imageView.setTag(url);
			// キャッシュから画像を取得
			Bitmap bitmap = cache.get(url);
			// キャッシュに画像がある場合
			if (bitmap != null && !bitmap.isRecycled()) {
				// A hit shows the bitmap scaled to fit. A recycled bitmap is treated as a miss.
				imageView.setScaleType(fitScaleType);
				imageView.setImageBitmap(bitmap);
			}
			// キャッシュに画像がない場合
			else {
				// プレースホルダーを表示
				imageView.setScaleType(insideScaleType);
				// CENTER_INSIDE is set before the placeholder is shown, so the placeholder is not
				// stretched. The view switches to FIT_CENTER when a result arrives.
				showPlaceholder(imageView);
				// A task refused after shutdown is ignored, and the placeholder stays.
				try {
					// 別スレッドで画像を表示
					executor.submit(new PagerImageLoadTask(url, imageView));
				}
				catch (RejectedExecutionException e) {}
			}
		}
		catch (NullPointerException e) {}
	}
	
	private class PagerImageLoadTask implements Runnable {
		
		String url;
		ImageView imageView;
		
		PagerImageLoadTask(final String url, final ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run () {
			// InputStream経由で取得する
			InputStream inputStream = null;
			try {
				inputStream = new URL(url).openStream();
				// After decoding, an interrupt from shutdownNow is detected and cleared, and the
				// task goes to the failure branch.
				final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				// スレッド中断されていた場合
				if (Thread.interrupted()) { throw new InterruptedException(); }
				// 画像を表示
				imageView.post(new Runnable () {

					@Override
					public void run () {
						// 別スレッドが既に再利用されていないことを確認
						try {
							// The image is drawn only if the page still carries this URL as its
							// tag. A null tag ends in the caught NullPointerException.
							if (url.equals(imageView.getTag().toString())) {
								imageView.setScaleType(getOuter().fitScaleType);
								imageView.setImageBitmap(bitmap);
								notifyDataSetChanged();
							}	
						}
						catch (NullPointerException e) {}
					}});
				// キャッシュ
				cache.put(url, bitmap);
			}
			// 取得失敗の場合
			catch (Exception e) {
				// 画像を表示
				try {
					imageView.post(new Runnable () {

						@Override
						public void run () {
							// 別スレッドが既に再利用されていないことを確認
							try {
								if (url.equals(imageView.getTag().toString())) {
									// The failure image is cached under the URL, so later loads of
									// that URL reuse it without a network call until it is
									// evicted.
									Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableIds.imageLoadFailed);
									imageView.setScaleType(getOuter().fitScaleType);
									imageView.setImageBitmap(bitmap);
									imageView.invalidate();
									cache.put(url, bitmap);
									notifyDataSetChanged();
								}	
							}
							catch (NullPointerException e) {}
						}
						
					});
				}
				catch (Exception e2) {}
			}
			// 後始末
			finally {
				// The stream is closed on both paths; errors while closing are ignored.
				try {
					// InputStreamが残っていた場合
					if (inputStream != null) {
						inputStream.close();
					}
				}
				catch (Exception e2) {}
			}
		}
		
		/**
		 * Gives the anonymous runnables an explicit reference to the enclosing adapter, so they
		 * can read its fitScaleType.
		 */
		final PagerImageAdapter getOuter () {
			return PagerImageAdapter.this;
		}
	}
	
}
