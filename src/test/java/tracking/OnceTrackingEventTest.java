/*
 * Fires one OnceTrackingEvent, which wraps a UrlTrackingEvent, twice, and uses a local HttpServer
 * to count the requests that reach it. Completions go to a queue. The first completion must be an
 * empty Optional, and no second completion may arrive within 300 ms.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.obnotia.sscore.type.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnceTrackingEventTest {

    @Test
    public void sendsTheTrackingUrlOnlyOnce() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/imp", exchange -> {
            hits.incrementAndGet();
            // Status 204 with length -1 answers with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            OnceTrackingEvent event = new OnceTrackingEvent(
                    new UrlTrackingEvent("http://127.0.0.1:" + server.getAddress().getPort() + "/imp?id=1"));
            TrackingEventSender sender = new TrackingEventSender();
            BlockingQueue<Optional> completions = new LinkedBlockingQueue<>();

            event.fire(sender, completions::add);
            // The second fire uses the same sender and callback, so any second request or
            // completion would be counted.
            event.fire(sender, completions::add);

            assertTrue(completions.poll(10, TimeUnit.SECONDS).isEmpty());
            // A null from poll means the second fire completed nothing within 300 ms.
            assertEquals(null, completions.poll(300, TimeUnit.MILLISECONDS));
            assertEquals(1, hits.get());
            // The event reports itself fired after the first send.
            assertTrue(event.isFired());
        } finally {
            server.stop(0);
        }
    }
}
