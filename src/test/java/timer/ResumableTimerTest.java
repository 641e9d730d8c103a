/*
 * Checks ResumableTimer: a paused timer is not scheduled and does not fire, resuming lets it fire,
 * and a callback can schedule the same timer again.
 */
package timer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ResumableTimerTest {

    @Test
    public void pausedTimerDoesNotFireUntilResumed() throws Exception {
        CountDownLatch fired = new CountDownLatch(1);
        ResumableTimer timer = new ResumableTimer();
        timer.cancelAndSchedule(300, false, fired::countDown);

        timer.pauseTimer();
        assertFalse(timer.isScheduled());
        // Waiting 500 ms is longer than the 300 ms delay, so a firing here means the pause did not
        // hold.
        assertFalse(fired.await(500, TimeUnit.MILLISECONDS));

        timer.resumeTimer();
        // After resume, the task is given up to 2 seconds to fire.
        assertTrue(fired.await(2, TimeUnit.SECONDS));

        CountDownLatch later = new CountDownLatch(1);
        timer.cancelAndSchedule(400, false, later::countDown);
        timer.pauseTimer();
        // An immediate pause and resume must still leave the 400 ms task to fire.
        timer.resumeTimer();
        assertTrue(later.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void callbackCanScheduleTheTimerAgain() throws Exception {
        CountDownLatch second = new CountDownLatch(1);
        ResumableTimer timer = new ResumableTimer();
        // The first callback schedules a second 50 ms task on the same timer; only that second
        // task counts down the latch.
        timer.cancelAndSchedule(50, false, () -> timer.cancelAndSchedule(50, false, second::countDown));
        assertTrue(second.await(2, TimeUnit.SECONDS));
    }
}
