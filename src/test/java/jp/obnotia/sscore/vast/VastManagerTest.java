/*
 * Gives VastManager a wrapper VAST whose VASTAdTagURI points at a local JDK HttpServer serving an
 * inline VAST. The test checks that parse follows the wrapper over HTTP. The parse result reaches
 * the test thread through a blocking queue. collectAds on the returned Vast must list the
 * wrapper's impression before the inline one.
 */
package jp.obnotia.sscore.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import result.TaskResult;
import vast.model.Impression;
import vast.model.Vast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VastManagerTest {

    @Test
    public void parsesWrapperAndLoadsItsInlineVastOverHttp() throws Exception {
        // The inline document is encoded once, so the length sent in the headers matches the bytes
        // written.
        byte[] inline = ("<VAST version=\"3.0\"><Ad><InLine><AdSystem>s</AdSystem><AdTitle>t</AdTitle>"
                + "<Impression>http://127.0.0.1/imp-inline</Impression></InLine></Ad></VAST>")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/inline.xml", exchange -> {
            exchange.sendResponseHeaders(200, inline.length);
            exchange.getResponseBody().write(inline);
            exchange.close();
        });
        server.start();
        try {
            // The wrapper is built after start(), because its tag URI needs the port the server
            // bound.
            String wrapper = "<VAST version=\"3.0\"><Ad><Wrapper><AdSystem>w</AdSystem><VASTAdTagURI>http://127.0.0.1:"
                    + server.getAddress().getPort() + "/inline.xml</VASTAdTagURI>"
                    + "<Impression>http://127.0.0.1/imp-wrapper</Impression></Wrapper></Ad></VAST>";
            BlockingQueue<TaskResult> results = new LinkedBlockingQueue<>();
            VastManager manager = new VastManager();
            // parse takes the wrapper text, null as its second argument and a callback that queues
            // the result.
            manager.parse(wrapper, null, results::add);

            TaskResult result = results.poll(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(result), result.isSuccess());
            List<String> urls = new ArrayList<>();
            // body is an Optional holding the parsed Vast; collectAds returns its impressions.
            for (Object impression : manager.collectAds((Vast) result.body.get())) {
                urls.add(((Impression) impression).url);
            }
            // The wrapper's impression comes first and the fetched inline one second.
            assertEquals(List.of("http://127.0.0.1/imp-wrapper", "http://127.0.0.1/imp-inline"), urls);
        } finally {
            server.stop(0);
        }
    }
}
