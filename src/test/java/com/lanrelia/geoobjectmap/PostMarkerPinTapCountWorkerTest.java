/*
 * Checks the tap-count upload end to end. Stored tap data is queued through
 * MapApplication.enqueueOneTimePost, the worker runs under WorkManager, the server receives the
 * string and the preference is removed. A custom application class switches posting on for this
 * test only.
 */
package com.lanrelia.geoobjectmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.seldero.ToiletApplication;

import server.ServerStandIn;

/** The tap-count worker, queued as MapApplication queues it once its switch is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PostMarkerPinTapCountWorkerTest.PostTapEnabledApplication.class)
public class PostMarkerPinTapCountWorkerTest {

    /** The app with the post-tap switch on; only this test turns it on. */
    public static class PostTapEnabledApplication extends ToiletApplication {
        @Override
        public boolean isPostTapEnabled() {
            return true;
        }
    }

    @Test
    public void workerPostsTheStoredTapCountsAndClearsThem() throws Exception {
        ServerStandIn server = ServerStandIn.startOnce();
        server.reset();
        MapApplication app = (MapApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("map", Context.MODE_PRIVATE);
        // Tap data is a comma-separated list of id:count pairs; here place 1001 was tapped 3 times
        // and 1002 once.
        prefs.edit().putString("map_marker_pin_tap_data", "1001:3,1002:1").commit();
        // WorkManager is initialized before enqueueOneTimePost so the app can obtain an instance;
        // the default configuration runs work on background threads.
        WorkManager.initialize(app, new Configuration.Builder().build());

        app.enqueueOneTimePost();

        WorkManager workManager = WorkManager.getInstance(app);
        WorkInfo info = null;
        long deadline = System.currentTimeMillis() + 10_000;
        // Polls the unique work by name until it finishes, idling the main looper each round, and
        // fails after 10 seconds of real time. An empty list means the work is not registered yet.
        while (info == null || !info.getState().isFinished()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("worker did not finish");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork("POST_MARKER_PIN_TAP_COUNT__ONE_TIME").get();
            info = infos.isEmpty() ? null : infos.get(0);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertEquals(Collections.singletonList("1001:3,1002:1"), server.store().tapData());
        assertFalse(prefs.contains("map_marker_pin_tap_data"));
    }
}
