package app.timing;

/**
 * A named task that a scheduler runs. execute() returns the milliseconds until the next run, or a
 * negative value when the task is done; a skippable task may be left out when its time has passed.
 */
public abstract class ScheduledTask {

    public final String name;

    public final boolean skippable;

    protected ScheduledTask(String name, boolean skippable) {
        this.name = name;
        this.skippable = skippable;
    }

    public abstract long execute();
}
