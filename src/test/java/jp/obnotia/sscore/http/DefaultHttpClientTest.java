/*
 * Sends one POST, built from headers and a body supplier, through the client that
 * HttpClientFactory.create() returns to a JDK HttpServer on a loopback port. The test checks the
 * TaskResult from the callback and what the server received. The handler joins the X-Ad-Spot
 * header and the body into one string on a queue, which the test thread reads after the result
 * arrives.
 */
package jp.obnotia.sscore.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.obnotia.sscore.type.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import result.TaskResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultHttpClientTest {

    @Test
    public void postWithHeadersSendsTheHeadersAndTheBody() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the OS choose a free port; the URL below reads the bound port back from the
        // server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track", exchange -> {
            received.add(exchange.getRequestHeaders().getFirst("X-Ad-Spot") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends status 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            SSCoreHttpRequest request = new SSCoreHttpRequest(
                    new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/track"),
                    SSCoreHttpRequest.Method.POST,
                    Optional.of(Map.of("X-Ad-Spot", "spot-1")),
                    Optional.of((SSCoreHttpRequest.Parameters) () -> "a=1".getBytes(StandardCharsets.UTF_8)),
                    SSCoreHttpRequest.Timeout.ofSeconds(5),
                    SSCoreHttpRequest.Timeout.ofSeconds(5),
                    false,
                    0);
            BlockingQueue<TaskResult> results = new LinkedBlockingQueue<>();
            // The callback hands its result to this thread through a thread-safe queue; poll waits
            // up to 10 seconds and gives null on timeout.
            HttpClientFactory.create().execute(request, results::add);
            TaskResult result = results.poll(10, TimeUnit.SECONDS);
            // The result's own text is the failure message, so a failure shows why the request did
            // not succeed.
            assertTrue(String.valueOf(result), result.isSuccess());
            // The expected "spot-1 a=1" proves both the header and the body arrived.
            assertEquals("spot-1 a=1", received.poll(1, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
