package res;

/**
 * Names the bubble icon's drawable resources; each points at its generated R field.
 */
public final class DrawableRes {
    private DrawableRes() {
    }
}
