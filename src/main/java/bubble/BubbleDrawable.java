package bubble;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import res.DrawableRes;

/**
 * Two-layer bubble: the background shape takes the tint color, and the foreground is drawn on top
 * of it unchanged.
 */
class BubbleDrawable extends Drawable {
	private final Drawable backgroundDrawable;
	private final Drawable foregroundDrawable;

	/**
	 * Creates a new colorable Bubble drawable.
	 * <p>
	 * Two images, one for the background and one for the foreground, are
	 * loaded.
	 * The background is colored with the tint color.
	 * The foreground is drawn unchanged.
	 *
	 * @param resources
	 *            resources for loading drawables
	 */
	@SuppressWarnings("deprecation")
	public BubbleDrawable(final Resources resources) {
		backgroundDrawable = resources.getDrawable(DrawableRes.bubbleBackground);
		foregroundDrawable = resources.getDrawable(DrawableRes.bubbleForeground);
	}

	private int tintColor = Color.WHITE;

	public void setTintColor(final int color) {
		tintColor = color;
	}

	@Override
	public void draw(final Canvas canvas) {
		backgroundDrawable.draw(canvas);
		// SRC_IN keeps only pixels already drawn, so the tint fills just the background's shape.
		// It must run before the foreground is drawn, or the foreground would be tinted too.
		canvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
		foregroundDrawable.draw(canvas);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the bubble shape leaves transparent pixels around it.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean getPadding(final Rect padding) {
		// Padding comes from the background, so content placed inside stays within the bubble
		// shape.
		return backgroundDrawable.getPadding(padding);
	}

	@Override
	public void setAlpha(final int alpha) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBounds(final int left, final int top, final int right, final int bottom) {
		// Both layers share the same bounds so the foreground lines up with the tinted background.
		backgroundDrawable.setBounds(left, top, right, bottom);
		foregroundDrawable.setBounds(left, top, right, bottom);
	}

	@Override
	public void setColorFilter(final ColorFilter colorFilter) {
		throw new UnsupportedOperationException();
	}

		@Override
		public void setBounds(final Rect bounds) {
			backgroundDrawable.setBounds(bounds);
			foregroundDrawable.setBounds(bounds);
		}
}
