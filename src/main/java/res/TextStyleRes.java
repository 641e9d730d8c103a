package res;

import com.lanrelia.geoobjectmap.R;

/**
 * Names the bubble icon's text style resources; each points at its generated R field.
 */
public final class TextStyleRes {
    private TextStyleRes() {
    }
    public static final int bubbleText = R.style.bubbleText;
    public static final int bubbleTextOnColor = R.style.bubbleTextOnColor;
}
