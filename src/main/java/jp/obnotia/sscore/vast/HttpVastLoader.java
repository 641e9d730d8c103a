/*
 * Downloads a VAST document with one HTTP GET and reports the body data, or a network-error
 * VastException, to the load listener. loadData builds the request and creates a new client per
 * call, and that client's callback goes to deliverResult, which converts the HTTP result and then
 * cancels the client.
 */
package jp.obnotia.sscore.vast;

import java.net.MalformedURLException;
import java.net.URL;

import response.HttpResponseBody;

import jp.obnotia.sscore.http.HttpClientFactory;
import jp.obnotia.sscore.http.SSCoreHttpClient;
import jp.obnotia.sscore.http.SSCoreHttpException;
import jp.obnotia.sscore.http.SSCoreHttpRequest;
import jp.obnotia.sscore.logger.SSCoreLogger;

import result.TaskResult;

import vast.error.VastException;

public final class HttpVastLoader implements VastLoadable {

    @Override
    public void loadData(URL url, OnVastLoadListener listener) {
        SSCoreHttpRequest request;
        try {
            request = new SSCoreHttpRequest.Builder(url.toString())
                .setMethod(SSCoreHttpRequest.Method.GET)
                .setConnectTimeout(SSCoreHttpRequest.Timeout.ofSeconds(60))
                .build();
        } catch (MalformedURLException e) {
            // A malformed URL is reported through the listener, not thrown, and no client is
            // created.
            listener.onVastLoaded(TaskResult.failure(VastException.networkError(e)));

            return;
        }
        SSCoreHttpClient client = HttpClientFactory.create();
        client.execute(request, result -> {
            deliverResult(listener, client, result);
        });
    }

    private void deliverResult(
        OnVastLoadListener listener,
        SSCoreHttpClient httpClient,
        TaskResult result
    ) {
        try {
            if (result.isSuccess()) {
                // The body must be an HttpResponseBody whose getData yields an Optional of the
                // data; empty data becomes a "No data received" failure.
                result.body.flatMap(
                    bodyObj -> ((HttpResponseBody) bodyObj).getData()
                ).ifPresentOrElse(
                    bytes -> {
                        listener.onVastLoaded(TaskResult.success(bytes));
                    },
                    () -> {
                        listener.onVastLoaded(TaskResult.failure(VastException.networkError(new Exception("No data received"))));
                    }
                );
            } else {
                // The error must be an SSCoreHttpException; a failure with no error still reaches
                // the listener as "Unknown error".
                result.error.ifPresentOrElse(
                    error -> {
                        listener.onVastLoaded(TaskResult.failure(VastException.networkError((SSCoreHttpException) error)));
                    },
                    () -> {
                        listener.onVastLoaded(TaskResult.failure(VastException.networkError(new Exception("Unknown error"))));
                    }
                );
            }
        } finally {
            try {
                // Runs after the listener; a cleanup failure goes only to releaseLogger, which
                // drops it while that logger stays at OFF.
                httpClient.cancelAll();
            } catch (Exception e) {
                SSCoreLogger.releaseLogger.warn("HttpClient cleanup failed (non-critical): " + e.getMessage());
            }
        }
    }

}
