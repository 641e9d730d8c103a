package res;

/**
 * Names the bubble icon's view id resources; each points at its generated R field.
 */
public final class IdRes {
    private IdRes() {
    }
}
