package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An entry of {@link GeoObject}'s tags, photo links, etc.
 */
public class GeoItem extends BaseSerializable {
	/**
	 * For serialization.
	 * @see Serializable
     */
	private static final long serialVersionUID = -7781678751644455524L;

	/**
	 * The label of the item.
	 */
	public String label;
	/**
	 * The category of the item.
	 */
	public String category;
	/**
	 * The code of the item.
	 */
	public String code;
	/**
	 * The URL for the icon of the item.
	 */
	public String icon;
	/**
	 * A note for the item.
	 */
	public String note;
	/**
	 * Whether the item is visible.
	 */
	public boolean visible;

	/**
	 * Sets a drawable resource on an image view and starts it if it is an animation.
	 * @param display The image view to modify.
	 * @param context The context to retrieve the drawable resource.
	 * @param animationResId The drawable resource ID to set as {@link ImageView#setImageDrawable(Drawable)}.
     */
	public static void setAnimatedImageResource(final ImageView display, Context context, final int animationResId) {
		// The drawable is resolved on the calling thread. Only setting it and starting the
		// animation are posted to the view's UI thread.
		final Drawable resolvedAnimation = context.getResources().getDrawable(animationResId);
		// post() queues the work after anything already pending on the view, so the image appears
		// some time after this method returns.
		display.post(new Runnable() {
			@Override
			public void run() {
				display.setImageDrawable(resolvedAnimation);
				//Must start the animation in the GUI thread.
				if (resolvedAnimation instanceof AnimationDrawable) {
					((AnimationDrawable) resolvedAnimation).start();
				}
			}
		});
	}

}
