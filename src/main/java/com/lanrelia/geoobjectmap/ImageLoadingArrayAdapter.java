/*
 * Base ArrayAdapter that fills ImageViews from URLs, using a byte-sized bitmap LRU cache and a
 * four-thread pool. loadImage clears the view and tags it with the URL. It then shows a cached
 * bitmap at once, or shows a loading placeholder and queues a task. The task downloads and decodes
 * off the main thread and posts the result back to the view. The URL tag lets a finished task skip
 * a view that has since been rebound. shutdown stops the threads and empties the cache, so call it
 * last.
 */
package com.lanrelia.geoobjectmap;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public abstract class ImageLoadingArrayAdapter extends ArrayAdapter {
		
	BitmapLruCache imageCache;
	ExecutorService executor = Executors.newFixedThreadPool(4);
	Handler handler = new Handler();
	
	public ImageLoadingArrayAdapter(final Context context, final int textViewResourceId, final List objects) {
		super(context, textViewResourceId, objects);	
		initCache(context);
		
	}
	
	public ImageLoadingArrayAdapter(Context context, int resource, Object[] objects) {
		super(context, resource, objects);
		initCache(context);
	}
	
	private void initCache (Context context) {
		// キャッシュ初期化
		final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// The cache gets one eighth of the app's memory class, in bytes. For a memory class of 256
		// this is 1024*1024*256/8 = 33,554,432. The long arithmetic is clamped to
		// Integer.MAX_VALUE because the cache takes an int.
		final long cacheSize1 = 1024L * 1024 * am.getMemoryClass() / 8;
		final int cacheSize2 = (cacheSize1 > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int)cacheSize1;
		imageCache = new BitmapLruCache(cacheSize2);
	}
	
	public void shutdown () {
		// スレッド終了
		executor.shutdownNow();
		// キャッシュ破棄
		imageCache.evictAll();
		imageCache = null;
	}

	protected void loadImage(final String url, final ImageView imageView) {
		try {
			// 画像クリア
			imageView.setImageDrawable(null);
			// タグクリア
			imageView.setTag(null);
			// URLが0バイトの場合
			if (url.length() == 0) {
				// An empty URL leaves the view blank with a null tag, so no pending task for an
				// earlier URL will draw into it.
				return;
			}
			// タグ設定
			imageView.setTag(url);
			// キャッシュから画像を取得
			Bitmap bitmap = imageCache.get(url);
			// キャッシュに画像がある場合
			if (bitmap != null && !bitmap.isRecycled()) {
				// A bitmap that was recycled counts as a miss and is fetched again.
				imageView.setImageBitmap(bitmap);
			}
			// キャッシュに画像がない場合
			else {
				// プレースホルダーを表示
				GeoItem.setAnimatedImageResource(imageView, getContext(), DrawableIds.imageLoading);
				// After shutdown, submit throws RejectedExecutionException. That is ignored, and
				// the placeholder stays.
				try {
					// 別スレッドで画像を表示
					executor.submit(new ImageLoadTask(url, imageView));
				}
				catch (RejectedExecutionException e) {}
			}
		}
		catch (NullPointerException e) {}
	}
	
	private class ImageLoadTask implements Runnable {
		
		String url;
		ImageView imageView;
		
		ImageLoadTask(final String url, final ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run () {
			// InputStream経由で取得する
			InputStream inputStream = null;
			try {
				inputStream = new URL(url).openStream();
				// Once decoding finishes, Thread.interrupted clears the interrupt flag. If
				// shutdownNow interrupted this worker, the task goes to the failure branch instead
				// of showing the image.
				final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				// スレッド中断されていた場合
				if (Thread.interrupted()) { throw new InterruptedException(); }
				// 画像を表示
				imageView.post(new Runnable () {

					@Override
					public void run () {
						// 別スレッドが既に再利用されていないことを確認
						try {
							// The image is drawn only while the view's tag still equals this URL.
							// A null tag throws NullPointerException, which is caught, so nothing
							// is drawn.
							if (url.equals(imageView.getTag().toString())) {
								imageView.setImageBitmap(bitmap);
								notifyDataSetChanged();
							}	
						}
						catch (NullPointerException e) {}
					}});
				// キャッシュ
				imageCache.put(url, bitmap);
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
									// The failure image is cached under the URL. Later loads of
									// that URL show it from the cache without another fetch, until
									// it is evicted.
									Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableIds.imageLoadFailed);
									imageView.setImageBitmap(bitmap);
									imageView.invalidate();
									imageCache.put(url, bitmap);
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
				// The stream is closed here on both the success and failure paths; errors while
				// closing are ignored.
				try {
					// InputStreamが残っていた場合
					if (inputStream != null) {
						inputStream.close();
					}
				}
				catch (Exception e2) {}
			}
		}
		
	}
	
}
