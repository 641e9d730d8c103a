package res;

/**
 * Names the bubble icon's text style resources; each points at its generated R field.
 */
public final class TextStyleRes {
    private TextStyleRes() {
    }
}
