package res;

/**
 * Names the bubble icon's drawable resources; each points at its generated R field.
 */
public final class DrawableRes {
    private DrawableRes() {
    }
    public static final int user_icon_default = com.lanrelia.geoobjectmap.R.drawable.user_icon_default;
}
