/*
 * Wraps a schedulable so a one-shot callback can be paused and resumed against a fixed absolute
 * deadline. cancelAndSchedule records the deadline and the callback. pauseTimer notes pausedAt and
 * cancels the underlying schedule. resumeTimer reschedules for the deadline minus the current
 * time, or runs the callback at once if that is already past. The three Optional fields are
 * cleared together whenever the callback runs or is cancelled.
 */
package timer;

import jp.obnotia.sscore.timer.SSCoreTimerResumable;
import jp.obnotia.sscore.timer.SSCoreTimerSchedulable;
import jp.obnotia.sscore.type.Optional;

public final class ResumableTimer implements SSCoreTimerResumable {

    public final SSCoreTimerSchedulable schedulable;
    public Optional deadline        = Optional.empty();
    public Optional pausedAt        = Optional.empty();
    public Optional callback        = Optional.empty();

    // region init

    public ResumableTimer() {
        this(new JavaTimerSchedulable());
    }

    public ResumableTimer(
        SSCoreTimerSchedulable schedulable
    ) {
        this.schedulable = schedulable;
    }

    // endregion

    // region lifecycle

    @Override
    public void cancelAndSchedule(long delay, boolean fixedDelay, Runnable runnable) {
        this.cancelIfScheduled();
        // The deadline is wall-clock time, so time spent paused still counts. Example: a delay of
        // 5000 set at T and paused from T+2000 to T+3000 resumes with 2000 ms left.
        this.deadline = Optional.of(System.currentTimeMillis() + delay);
        this.callback = Optional.of(runnable);
        this.scheduleAfter(delay);
    }

    public final void scheduleAfter(long delay) {
        // This is always one-shot, whatever fixedDelay was; runAndClear resets the fields before the
        // callback runs.
        this.schedulable.cancelAndSchedule(delay, false, this::runAndClear);
    }

    private void runAndClear() {
        // The callback is read before the fields are cleared, so a callback that schedules again
        // keeps its new state.
        Optional callback = this.callback;
        this.deadline = Optional.empty();
        this.pausedAt = Optional.empty();
        this.callback = Optional.empty();
        try {
            ((Runnable) callback.orThrow()).run();
        } catch (Optional.NoValueException ignored) {
        }
    }

    @Override
    public void cancelAndSchedule(long millisFromNow, final Runnable runnable) {
        TimerUtils.scheduleOn(this, millisFromNow, runnable);
    }

    @Override
    public void cancelIfScheduled() {
        this.schedulable.cancelIfScheduled();
        this.deadline = Optional.empty();
        this.pausedAt = Optional.empty();
        this.callback = Optional.empty();
    }

    // endregion

    // region SSCoreTimerSchedulable

    @Override
    public boolean isScheduled() {
        return this.schedulable.isScheduled();
    }

    // endregion

    // region pause / resume

    @Override
    public void pauseTimer() {
        // Pausing with nothing scheduled does nothing, so pausedAt stays empty and a later
        // resumeTimer also does nothing.
        if (!this.schedulable.isScheduled()) {
            return;
        }
        this.pausedAt = Optional.of(System.currentTimeMillis());
        this.schedulable.cancelIfScheduled();
    }

    @Override
    public void resumeTimer() {
        // Resuming needs a prior pause of a live schedule, which means all three fields are set.
        if (
            !this.deadline.isPresent()
                || !this.pausedAt.isPresent()
                || !this.callback.isPresent()
        ) {
            return;
        }
        try {
            long deadline = (Long) this.deadline.orThrow();
            Runnable runnable = (Runnable) this.callback.orThrow();

            long remain = deadline - System.currentTimeMillis();
            // An overdue deadline runs the callback synchronously on the caller's thread, after
            // clearing state in the same way runAndClear does.
            if (remain <= 0) {
                this.deadline = Optional.empty();
                this.pausedAt = Optional.empty();
                this.callback = Optional.empty();
                runnable.run();
                return;
            }
            this.pausedAt = Optional.empty();
            this.scheduleAfter(remain);
        } catch (Optional.NoValueException ignored) {
        }
    }

    // endregion
}
