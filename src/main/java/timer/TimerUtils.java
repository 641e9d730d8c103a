/*
 * Maps the two-argument cancelAndSchedule onto the three-argument form as a single, non-repeating
 * run.
 */
package timer;

import jp.obnotia.sscore.timer.SSCoreTimerSchedulable;

public abstract class TimerUtils {

    public static void scheduleOn(SSCoreTimerSchedulable schedulable, long millisFromNow, final Runnable runnable) {
        schedulable.cancelAndSchedule(millisFromNow, false, runnable);
    }
}
