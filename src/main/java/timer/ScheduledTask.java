/*
 * Adapts a Runnable to a TimerTask so java.util.Timer can schedule it.
 */
package timer;

import java.util.TimerTask;

class ScheduledTask extends TimerTask {
    public final Runnable runnable;

    public ScheduledTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.runnable.run();
    }
}
