/*
 * Checks that AdFetcher reports "admob" as the ad network even when the server names another one,
 * while keeping the server's interstitial trigger and interval. The listener is a BlockingQueue's
 * add method, so the result can be awaited for up to 10 seconds whatever thread delivers it. The
 * fetcher is released after the wait.
 */
package com.seldero;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.lanrelia.geoobjectmap.AdSelector;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdFetcherTest {

    @Test
    public void restroomAppNamesAdMobWhateverTheServerAnswers() throws Exception {
        ServerStandIn server = ServerStandIn.startOnce();
        server.reset();
        // The server is told to answer "adgeneration" with trigger 2 and interval 5; only the name
        // is expected to change.
        server.store().setAdInfo("adgeneration", 2, 5);
        BlockingQueue<AdSelector.AdInfo2> selected = new LinkedBlockingQueue<>();
        AdFetcher fetcher = new AdFetcher(RuntimeEnvironment.getApplication(), selected::add);
        fetcher.requestAd();
        AdSelector.AdInfo2 info = selected.poll(10, TimeUnit.SECONDS);
        fetcher.release();
        // Joins the three fields into one string so a single assertion checks them all: "admob"
        // with trigger 2 and interval 5 gives "admob/2/5".
        assertEquals("admob/2/5", info.adName + "/" + info.interstitialTrigger + "/" + info.interstitialInterval);
    }
}
