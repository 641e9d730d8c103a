/*
 * Tests AdSelector against ServerStandIn. Each selector's callback pushes its chosen AdInfo2 onto
 * a shared queue, and request() blocks on that queue. The first test checks that server values
 * come back again when a later selector cannot reach its URL; the second checks that a resource
 * setting overrides the server's network name.
 */
package com.lanrelia.geoobjectmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdSelectorTest {

    /**
     * JUnit creates a new test instance for each test method, so every test starts with an empty
     * queue.
     */
    private final BlockingQueue<AdSelector.AdInfo2> selected = new LinkedBlockingQueue<>();
    private ServerStandIn server;

    @Before
    public void setUp() {
        server = ServerStandIn.startOnce();
        server.reset();
    }

    /**
     * Waits at most 10 seconds for the callback. On timeout poll returns null, and the caller's
     * field access then throws and fails the test. release() runs whether or not an answer came.
     */
    private AdSelector.AdInfo2 request(AdSelector selector) throws InterruptedException {
        selector.requestAd();
        AdSelector.AdInfo2 info = selected.poll(10, TimeUnit.SECONDS);
        selector.release();
        return info;
    }

    @Test
    public void takesTheServerAnswerAndTheLastSavedOneWhenTheServerFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server.store().setAdInfo("adgeneration", 1, 7);
        AdSelector.AdInfo2 fromServer = request(new AdSelector(context, selected::add));
        assertEquals("adgeneration/1/7", fromServer.adName + "/" + fromServer.interstitialTrigger + "/" + fromServer.interstitialInterval);

        AdSelector unreachable = new AdSelector(context, selected::add);
        // Port 1 on the loopback address normally refuses connections, so this request fails and
        // must fall back to the values the first request received.
        unreachable.url = "http://127.0.0.1:1/";
        AdSelector.AdInfo2 lastSaved = request(unreachable);
        assertEquals("adgeneration/1/7", lastSaved.adName + "/" + lastSaved.interstitialTrigger + "/" + lastSaved.interstitialInterval);
    }

    @Test
    public void anotherSelectorSettingForcesAdGeneration() throws Exception {
        server.store().setAdInfo("admob", 0, 4);
        final Context app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only the adSelectorSetting id is answered with "server"; every other
                        // string still comes from the real resources.
                        return id == ResourceIds2.adSelectorSetting ? "server" : super.getString(id);
                    }
                };
            }
        };
        assertEquals("adgeneration", request(new AdSelector(context, selected::add)).adName);
    }
}
