package res;

import com.lanrelia.geoobjectmap.R;

/**
 * Names the bubble icon's layout resources; each points at its generated R field.
 */
public final class LayoutRes {
    private LayoutRes() {
    }
    public static final int textBubble = R.layout.text_bubble;
}
