/*
 * Timer contract: schedule a Runnable after a delay in seconds, optionally repeating, and query or
 * cancel the pending schedule.
 */
package jp.obnotia.sscore.timer;

import androidx.annotation.NonNull;

public interface SSCoreTimerSchedulable {
    void cancelAndSchedule(long seconds, @NonNull Runnable completion);
    void cancelAndSchedule(long seconds, boolean repeat, @NonNull Runnable completion);
    boolean isScheduled();
    void cancelIfScheduled();
}
