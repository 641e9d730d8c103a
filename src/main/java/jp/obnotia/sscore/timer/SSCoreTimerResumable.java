/*
 * Timer contract adding pause and resume to the schedulable timer operations.
 */
package jp.obnotia.sscore.timer;

public interface SSCoreTimerResumable extends SSCoreTimerSchedulable {
    void resumeTimer();
    void pauseTimer();
}
