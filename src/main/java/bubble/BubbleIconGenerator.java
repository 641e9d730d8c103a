package bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.ui.RotationLayout;

import res.IdRes;
import res.LayoutRes;
import res.TextStyleRes;

/**
 * An icon generator that produces icons with a chat bubble background whose
 * content is defined by a supplied text or view.
 */
public class BubbleIconGenerator {
	/**
	 * Color values used for different bubble styles.
	 */
	private static int styleColor(final int style) {
		// Unknown styles, including STYLE_DEFAULT, fall back to opaque white.
		switch (style) {
		case STYLE_RED:
			return 0xffcc0000;
		case STYLE_BLUE:
			return 0xff0099cc;
		case STYLE_GREEN:
			return 0xff669900;
		case STYLE_PURPLE:
			return 0xff9933cc;
		case STYLE_ORANGE:
			return 0xffff8800;
		default:
			return 0xffffffff;
		}
	}

	/**
	 * Text appearance to use for different bubble styles.
	 */
	private static int styleTextAppearance(final int style) {
		// Colored styles use the on-color text appearance. Any other value uses the plain one.
		switch (style) {
		case STYLE_RED:
		case STYLE_BLUE:
		case STYLE_GREEN:
		case STYLE_PURPLE:
		case STYLE_ORANGE:
			return TextStyleRes.bubbleTextOnColor;
		default:
			return TextStyleRes.bubbleText;
		}
	}

	/**
	 * White background.
	 */
	private static final int STYLE_DEFAULT = 1;
	/**
	 * Red background.
	 */
	private static final int STYLE_RED = 3;
	/**
	 * Blue background.
	 */
	private static final int STYLE_BLUE = 4;
	/**
	 * Green background.
	 */
	private static final int STYLE_GREEN = 5;
	/**
	 * Purple background.
	 */
	private static final int STYLE_PURPLE = 6;
	/**
	 * Orange background.
	 */
	private static final int STYLE_ORANGE = 7;

	/**
	 * The position where the "tail" of the bubble is anchored
	 */
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;

	/**
	 * Rotation of the generated bitmap, in clockwise quarter turns
	 */
	private int rotation;

	private final Context context;

	private ViewGroup container;
	private TextView textView;
	private RotationLayout rotationLayout;
	private BubbleDrawable bubbleDrawable;
	private View contentView;

	/**
	 * Creates a new generator using the given context for resources.
	 */
	public BubbleIconGenerator(final Context context) {
		this.context = context;
		bubbleDrawable = new BubbleDrawable(context.getResources());

		// Inflated with no parent, so makeBitmap measures and lays out the container by hand.
		container = (ViewGroup) LayoutInflater.from(context).inflate(LayoutRes.textBubble, null);
		rotationLayout = (RotationLayout) container.getChildAt(0);

		// The layout's own text view is the default content; setContent may replace it.
		contentView = textView = (TextView) rotationLayout.findViewById(IdRes.text);

		// Applies a white bubble and the default text appearance, so a fresh generator can draw
		// without further setup.
		setStyle(STYLE_DEFAULT);
	}

	/**
	 * Generate icon.
	 *
	 * @return Bitmap containing image drawn from the content view
	 */
	public Bitmap makeBitmap() {
		// UNSPECIFIED lets the container take its natural size from its content and padding.
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		container.measure(measureSpec, measureSpec);

		int measuredWidth = container.getMeasuredWidth();
		int measuredHeight = container.getMeasuredHeight();

		// Layout stays in unrotated coordinates; rotation is applied only to the canvas below.
		container.layout(0, 0, measuredWidth, measuredHeight);

		if (rotation == 1 || rotation == 3) {
			// A quarter turn swaps the bitmap's width and height
			measuredHeight = container.getMeasuredWidth();
			measuredWidth = container.getMeasuredHeight();
		}

		// Example: a 100x40 container with rotation 1 gives a 40x100 bitmap.
		Bitmap r = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
		r.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(r);
		if (rotation == 1) {
			// Rotate clockwise around the origin 90 degrees
			canvas.translate(measuredWidth, 0);
			// After translating by the bitmap width, this rotation keeps the turned content inside
			// the bitmap's bounds.
			canvas.rotate(90);
		} else if (rotation == 2) {
			// Rotate 180 degrees about the center of the view
			canvas.rotate(180, measuredWidth / 2, measuredHeight / 2);
		} else if (rotation != 0) {
			// Rotate counterclockwise around the origin 90 degrees
			canvas.translate(0, measuredHeight);
			// Any rotation value other than 0, 1 or 2 is drawn as three quarter turns.
			canvas.rotate(270);
		}
		container.draw(canvas);
		return r;
	}

	/**
	 * Generate icon with the given text. The text is placed in the content view.
	 *
	 * @return Bitmap containing image drawn from this view group.
	 */
	public Bitmap makeIcon(final CharSequence text) {
		// This is null when the current content has no TextView under IdRes.text; the text is then
		// ignored.
		if (textView != null) {
			textView.setText(text);
		}

		return makeBitmap();
	}

	/**
	 * Sets the background of this IconGenerator.
	 *
	 * @param background drawable to draw in the background.
	 */
	@SuppressWarnings("deprecation")
	public void setBackground(final Drawable background) {
		container.setBackgroundDrawable(background);

		// The drawable's padding keeps content inside the bubble. A null background clears the
		// padding.
		if (background != null) {
			final Rect rect = new Rect();
			background.getPadding(rect);
			container.setPadding(rect.left, rect.top, rect.right, rect.bottom);
		} else {
			container.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Sets the color of the bubble. Use fully opaque colors for best results.
	 *
	 * @param color
	 *            a color to apply to the bubble
	 */
	public void setBubbleColor(final int color) {
		bubbleDrawable.setTintColor(color);
		// Reapplied as the background so the container's padding is taken from the bubble again.
		setBackground(bubbleDrawable);
	}

	/**
	 * Sets the view that represents the content of the icon.
	 *
	 * @param contentView
	 *            the view to show inside the bubble
	 */
	public void setContent(final View contentView) {
		// The rotation layout holds exactly one content view, so earlier content is removed first.
		rotationLayout.removeAllViews();
		rotationLayout.addView(contentView);
		this.contentView = contentView;
		// Looked up again because the new content may not contain a TextView with this id.
		final View text = rotationLayout.findViewById(IdRes.text);
		textView = (text instanceof TextView ? (TextView) text : null);
	}

	/**
	 * Sets the color of the bubble and the appearance of the text for the
	 * given style.
	 *
	 * @param style
	 *            a bubble style
	 */
	public void setStyle(final int style) {
		setBubbleColor(styleColor(style));
		// Text appearance reaches only the current text view; content set later does not inherit
		// it.
		setTextAppearance(context, styleTextAppearance(style));
	}

	/**
	 * Sets a style for the text.
	 *
	 * @param style
	 *            res identifier of the desired style
	 */
	public void setTextStyle(final int style) {
		setTextAppearance(context, style);

	}

	/**
	 * Sets a text appearance from the given resource. Used to set the text color
	 * and size.
	 *
	 * @param context
	 *            context
	 * @param resid
	 *            res identifier of the desired style
	 */
	@SuppressWarnings("deprecation")
	public void setTextAppearance(final Context context, final int resid) {
		// Does nothing when the content has no text view.
		if (textView != null) {
			textView.setTextAppearance(context, resid);
		}
	}
}
