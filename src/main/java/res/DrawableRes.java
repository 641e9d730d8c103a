package res;

import com.lanrelia.geoobjectmap.R;

/**
 * Names the bubble icon's drawable resources; each points at its generated R field.
 */
public final class DrawableRes {
    private DrawableRes() {
    }
    public static final int bubbleBackground = R.drawable.bubble_background;
    public static final int bubbleForeground = R.drawable.bubble_foreground;
    public static final int user_icon_default = com.lanrelia.geoobjectmap.R.drawable.user_icon_default;
}
