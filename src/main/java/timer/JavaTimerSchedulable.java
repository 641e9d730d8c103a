package timer;

import java.util.Timer;
import java.util.TimerTask;

import jp.obnotia.sscore.timer.SSCoreTimerSchedulable;
import jp.obnotia.sscore.type.Optional;

final class JavaTimerSchedulable implements SSCoreTimerSchedulable {

    public Optional timer     = Optional.a();
    public Optional timerTask = Optional.a();

    public JavaTimerSchedulable() {
    }

    @Override
    public void cancelAndSchedule(long millisFromNow, boolean repeated, Runnable handler) {
        // Cancel first so that the previous Timer and its thread stop before a new Timer replaces
        // the field.
        this.cancelIfScheduled();

        TimerTask timerTask = new ScheduledTask(handler);
        this.timerTask = Optional.j(timerTask);
        this.timer = Optional.j(new Timer());
        if (repeated) {
            ((Timer) this.timer.c()).schedule(timerTask, millisFromNow, millisFromNow);
        } else {
            ((Timer) this.timer.c()).schedule(timerTask, millisFromNow);
        }
    }

    @Override
    public void cancelAndSchedule(long millisFromNow, final Runnable runnable) {
        TimerUtils.scheduleOn(this, millisFromNow, runnable);
    }

    @Override
    public void cancelIfScheduled() {
        try {
            ((Timer) this.timer.l()).cancel();
            this.timer = Optional.a();
        } catch (Optional.a_2 ignored) {
        }
        try {
            ((TimerTask) this.timerTask.l()).cancel();
            this.timerTask = Optional.a();
        } catch (Optional.a_2 ignored) {
        }
    }

    @Override
    public boolean isScheduled() {
        // This stays true after a one-shot fires; only cancelIfScheduled resets timer.
        return this.timer.g();
    }
}
