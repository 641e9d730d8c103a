package com.lanrelia.geoobjectmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL into an image view.
 */
public class ImageLoadTask implements Runnable  {

	/** The URL of the image. */
	private String url;
	/** A delay in milliseconds to wait before setting the image. */
	private long delay;
	/**  The image view into which the image will be set. */
	private ImageView view;

	/** The display scale type to set on the view after loading its content. */
	private ImageView.ScaleType scaleType;

	/**
	 * Creates a new image loading task.
	 * @param url The image URL.
	 * @param view The image view to place the image into.
	 * @param scaleType The display scale type to set on the view after loading its content.
	 */
	public ImageLoadTask(String url, ImageView view, ImageView.ScaleType scaleType) {
		this.url = url;
		this.view = view;
		this.scaleType = scaleType;
	}

	/**
	 * Sets the delay before setting the loaded image.
	 * @param millis The delay in milliseconds.
	 */
	public void setDelay(long millis) {
		delay = millis;
	}
	@Override
	public void run() {
		InputStream data = null;
		try {
			// Checked before any network access so a task cancelled while queued skips the
			// download.
			if (Thread.interrupted()) throw new InterruptedException();
			URL imageUrl = new URL(url);
			data = imageUrl.openStream();

			try {
				final Bitmap bitmap = BitmapFactory.decodeStream(data);
				if (bitmap == null) throw new Exception("Image could not be decoded");
				if (Thread.interrupted()) throw new InterruptedException();
				if (delay > 0) {
					// The delay runs on the worker thread, never on the UI thread.
					Thread.sleep(delay);
				}
				view.post(new Runnable() {
					@Override
					public void run() {
						try {
							// The view's tag must hold this task's URL. If the view was reused for
							// another URL, the stale bitmap is dropped. A null tag throws, and the
							// swallowed NullPointerException also drops the update.
							if (url.equals(view.getTag().toString())) {
								view.setScaleType(scaleType);
								view.setImageBitmap(bitmap);
								view.invalidate();
							}
						} catch (NullPointerException e) {
						}
					}
				});
				// Returning skips the error image, while finally still closes the stream.
				return;
			} catch (Exception e) {
			}
		} catch (Exception e) {
		} finally {
			try {
				// data is still null if opening the URL failed, and that NullPointerException is
				// swallowed.
				data.close();
			} catch (Exception e) {
			}
		}

		// If some error occurred during retrieval, set the error image.
		try {
			// Reached after any exception, including an interrupt, so the error image is shown
			// unless the view's tag has changed.
			view.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (url.equals(view.getTag().toString())) {
							// The error image always uses CENTER_INSIDE, whatever scale type was
							// requested.
							view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							view.setImageResource(DrawableIds.imageError);
							view.invalidate();
						}
					} catch (NullPointerException e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

}
