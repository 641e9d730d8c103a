/*
 * Runs HTTP requests with HttpURLConnection on a shared thread pool and reports each outcome as a
 * TaskResult. execute hands work to the executor. sendRequest opens the connection through
 * openConnection, maps the status code to success or failure, and on exceptions retries by
 * recursing with a smaller count. Live connections are kept in a set so cancelAll can disconnect
 * them from another thread. Listeners are called on the executor's worker thread.
 */
package jp.obnotia.sscore.http;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;

import response.HttpResponseBody;

import result.TaskResult;

/**
 * {@link SSCoreHttpClient}のデフォルト実装クラス
 */
final class DefaultHttpClient extends SSCoreHttpClient {

    /**
     * Static, so every client instance shares one cached pool, which reuses idle threads and adds
     * new ones for concurrent tasks.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * {@link HttpURLConnection#disconnect()}の呼び出しを必要とするインスタンスを格納する
     */
    public final CopyOnWriteArraySet<HttpURLConnection> connections =
            new CopyOnWriteArraySet<>();

    // ----------------------------------------------------------
    // region Life Cycle

    public DefaultHttpClient() {
    }

    // endregion

    // ----------------------------------------------------------
    // region Cancel Processing

    private void disconnectAll() {
        // Iterating a CopyOnWriteArraySet walks a snapshot, so removing entries inside the loop is
        // allowed.
        for (HttpURLConnection con : connections) {
            try {
                // Removing before disconnecting is what sendRequest later checks to tell a
                // cancelled connection from a failed one, so that it skips the retry.
                connections.remove(con);
                con.disconnect();
            } catch (Exception exception) {
                SSCoreLogger.releaseLogger.errorWithThrowable(
                        "Failed to disconnect.",
                        exception
                );
            }
        }

        connections.clear();
    }

    // endregion

    // ----------------------------------------------------------
    // region Request Processing

    public static HttpURLConnection openConnection(
            final SSCoreHttpRequest request
    ) throws IOException {
        // These settings must be applied before connecting or opening the output stream, because
        // HttpURLConnection rejects most of them once connected.
        HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
        connection.setUseCaches(request.useCaches);
        connection.setRequestMethod(request.method.name());
        connection.setConnectTimeout(request.connectTimeout.millis);
        connection.setReadTimeout(request.readTimeout.millis);
        try {
            // orThrow raises NoValueException when no headers are present, which skips the loop.
            // Requests from Builder carry no headers.
            for (Map.Entry<String, String> header : request.headers.orThrow().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        } catch (Optional.NoValueException ignored) {
            // Headerに値がセットされていない。
        }

        // Only POST writes a body; for GET, Builder.build has already put the parameters into the
        // URL.
        if (request.method == SSCoreHttpRequest.Method.POST) {
            connection.setDoInput(true);
            connection.setDoOutput(true);

            try {
                // OutputStreamにリクエストパラメータを書き込み。
                final byte[] bytes = request.parameters.orThrow().toData();
                if (bytes.length > 0) {
                    BufferedOutputStream output = null;
                    try {
                        output = new BufferedOutputStream(connection.getOutputStream());
                        output.write(bytes);
                        output.flush();
                    } catch (IOException exception) {
                        SSCoreLogger.releaseLogger.error("Failed to write data to output " +
                                "stream.");
                        // On a write failure the connection is closed here and the IOException
                        // rethrown. sendRequest then still holds a null connection and reports
                        // OPEN_CONNECTION_FAILED once its retries are used up.
                        connection.disconnect();
                        throw exception;
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException closeException) {
                                SSCoreLogger.releaseLogger.error("Failed to close output " +
                                        "stream.");
                            }
                        }
                    }
                }
            } catch (Optional.NoValueException ignored1) {
                // 何もしない、paramsにnullが渡される場合がある。
            }
        }

        connection.connect();
        return connection;
    }

    private void executeRequest(
            final SSCoreHttpRequest request,
            final OnRequestCompleteListener listener
    ) {
        SSCoreLogger.releaseLogger.debug("HTTP request is starting...");

        TaskResult result = sendRequest(request, request.retryCount);
        if (listener == null) {
            return;
        }
        listener.onRequestCompleted(result);
    }

    @Override
    public void cancel() {
        cancelAll();
    }

    @Override
    public void cancelAll() {
        // Disconnection is queued on the executor, so the call returns at once and the disconnect
        // happens later. cancel behaves the same way.
        executor.submit(() -> DefaultHttpClient.this.disconnectAll());
    }

    @Override
    public void execute(
            final SSCoreHttpRequest request,
            final OnRequestCompleteListener listener
    ) {
        executor.submit(() -> {
            DefaultHttpClient.this.executeRequest(request, listener);
        });
    }

    public final TaskResult sendRequest(
            final SSCoreHttpRequest request,
            final int retryCount
    ) {
        HttpURLConnection connection = null;
        TaskResult result = null;
        try {
            connection = openConnection(request);
            // Tracking starts only after openConnection returns, so a connection still writing its
            // POST body is not in the set for cancelAll.
            connections.add(connection);

            int statusCode = connection.getResponseCode();
            String message = connection.getResponseMessage();
            SSCoreLogger.releaseLogger.debug(
                    "HTTP request finished. " +
                            "HTTP status code is " + statusCode + ". " + message
            );
            // 2xx and 3xx count as success: 304 gives a success result, while 404 gives an
            // ERROR_STATUS_CODE failure.
            if (200 <= statusCode && statusCode < 400) {
                final Map<String, List<String>> headerFields = connection.getHeaderFields();
                final InputStream inputStream = connection.getInputStream();
                result = TaskResult.success(
                        new HttpResponseBody(statusCode, headerFields, inputStream)
                );
            } else {
                result = TaskResult.failure(SSCoreHttpException.fromStatusCode(statusCode));
            }
        } catch (Exception exception) {
            SSCoreLogger.releaseLogger.errorWithThrowable("HTTP request failed.", exception);
            // A retry happens only when attempts remain and the connection was never opened or is
            // still tracked. A connection removed by disconnectAll was cancelled, so it is not
            // retried. The log counts up: with retryCount 3, the retries log 1, 2 and 3.
            if (retryCount > 0 && (connection == null || connections.contains(connection))) {
                SSCoreLogger.releaseLogger.debug(
                        "Retries HTTP request: " +
                                (request.retryCount - retryCount + 1) + "count(s)"
                );
                result = sendRequest(request, retryCount - 1);
            } else {
                SSCoreLogger.releaseLogger.errorWithThrowable(
                        "HTTP request finished with error.",
                        exception
                );
                // A null connection means openConnection threw, so the error is classed as an open
                // failure; otherwise the request itself failed.
                if (connection == null) {
                    result = TaskResult.failure(
                            SSCoreHttpException.fromOpenConnectionFailure(exception)
                    );
                } else {
                    result = TaskResult.failure(SSCoreHttpException.fromRequestFailure(exception));
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
                connections.remove(connection);
            }
        }

        return result;
    }

    // endregion
}
