/*
 * Implements the scheduling interface with java.util.Timer. Each schedule cancels any pending
 * timer, then creates a fresh Timer and task and keeps them in the two Optional fields.
 * isScheduled only checks whether a Timer is held.
 */
package timer;

import java.util.Timer;
import java.util.TimerTask;

import jp.obnotia.sscore.timer.SSCoreTimerSchedulable;
import jp.obnotia.sscore.type.Optional;

final class JavaTimerSchedulable implements SSCoreTimerSchedulable {

    public Optional timer     = Optional.empty();
    public Optional timerTask = Optional.empty();

    public JavaTimerSchedulable() {
    }

    @Override
    public void cancelAndSchedule(long millisFromNow, boolean repeated, Runnable handler) {
        this.cancelIfScheduled();

        final Timer newTimer = new Timer();
        // A one-shot handler is wrapped so its Timer thread is cancelled after the run, even if
        // the handler throws. A repeating handler runs unwrapped and keeps its Timer until
        // cancelIfScheduled.
        TimerTask timerTask = new ScheduledTask(repeated ? handler : new Runnable() {
            @Override
            public void run() {
                try {
                    handler.run();
                } finally {
                    newTimer.cancel();
                }
            }
        });
        this.timerTask = Optional.of(timerTask);
        this.timer = Optional.of(newTimer);
        // A repeating schedule uses millisFromNow as both the first delay and the period, with
        // Timer's fixed-delay execution.
        if (repeated) {
            ((Timer) this.timer.get()).schedule(timerTask, millisFromNow, millisFromNow);
        } else {
            ((Timer) this.timer.get()).schedule(timerTask, millisFromNow);
        }
    }

    @Override
    public void cancelAndSchedule(long millisFromNow, final Runnable runnable) {
        TimerUtils.scheduleOn(this, millisFromNow, runnable);
    }

    @Override
    public void cancelIfScheduled() {
        // orThrow throws NoValueException when nothing is held. Catching it lets each Optional be
        // cancelled and cleared independently.
        try {
            ((Timer) this.timer.orThrow()).cancel();
            this.timer = Optional.empty();
        } catch (Optional.NoValueException ignored) {
        }
        try {
            ((TimerTask) this.timerTask.orThrow()).cancel();
            this.timerTask = Optional.empty();
        } catch (Optional.NoValueException ignored) {
        }
    }

    @Override
    public boolean isScheduled() {
        return this.timer.isPresent();
    }
}
