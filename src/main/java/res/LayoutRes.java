package res;

/**
 * Names the bubble icon's layout resources; each points at its generated R field.
 */
public final class LayoutRes {
    private LayoutRes() {
    }
}
