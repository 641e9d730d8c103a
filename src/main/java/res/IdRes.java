package res;

import com.lanrelia.geoobjectmap.R;

/**
 * Names the bubble icon's view id resources; each points at its generated R field.
 */
public final class IdRes {
    private IdRes() {
    }
    public static final int text = R.id.text;
}
