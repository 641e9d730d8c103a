/*
 * Wraps a Kotlin Function0 as a ScheduledTask that invokes the function once per execute call.
 */
package app.timing;

import kotlin.jvm.functions.Function0;

public final class CallbackTask extends ScheduledTask {
    final Function0 action;
    final String name;
    final boolean skippable;

    public CallbackTask(String name, boolean skippable, Function0 action) {
        super(name, skippable);
        this.name = name;
        this.skippable = skippable;
        this.action = action;
    }

    @Override
    public long execute() {
        this.action.invoke();
        // The same value is returned after every run, whatever the action did.
        return -1L;
    }
}
