/*
 * Immutable description of one HTTP request, which DefaultHttpClient consumes. It holds the URL,
 * method, optional headers and parameters, connect and read timeouts, a caching flag and a retry
 * count. Builder supplies defaults and assembles the final URL, appending parameters as a query
 * string for GET. POST parameters stay on the request and are written as the body when the
 * connection opens.
 */
package jp.obnotia.sscore.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import jp.obnotia.sscore.type.Optional;

/**
 * HTTP通信リクエストのクラス
 */
public final class SSCoreHttpRequest {

    // ----------------------------------------------------------
    // region Life Cycle

    public SSCoreHttpRequest(
            final URL url,
            final Method method,
            final Optional<Map<String, String>> headers,
            final Optional<Parameters> parameters,
            final Timeout connectTimeout,
            final Timeout readTimeout,
            final boolean useCaches,
            final int retryCount
    ) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.parameters = parameters;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.useCaches = useCaches;
        this.retryCount = retryCount;
    }

    // endregion

    // ----------------------------------------------------------
    // region Properties

    public final URL url;

    public final Method method;

    public final Optional<Map<String, String>> headers;

    public final Optional<Parameters> parameters;

    public final Timeout connectTimeout;

    public final Timeout readTimeout;

    public final boolean useCaches;

    /**
     * Number of extra attempts after an attempt fails with an exception. Failures from the status
     * code are returned without a retry.
     */
    public final int retryCount;

    // endregion

    // ----------------------------------------------------------
    // region Java Language

    @Override
    public String toString() {
        return "SSCoreHttpRequest {" +
                "\nurl: " + url +
                ",\nmethod: " + method.name() +
                ",\nheaders: " + headers +
                ",\nparameters: " + parameters +
                ",\nconnectTimeout: " + connectTimeout +
                ",\nreadTimeout: " + readTimeout +
                ",\nuseCaches: " + useCaches +
                ",\nretryCount: " + retryCount +
                ",\n}";
    }

    // endregion

    // ----------------------------------------------------------
    // region Enum

    public enum Method {

        GET,
        POST

    }

    public static final class Timeout {

        /**
         * A zero timeout passed to HttpURLConnection means no limit, so the request waits
         * indefinitely.
         */
        public static final Timeout ZERO = Timeout.ofMillis(0);

        public final int millis;

        public static Timeout ofMillis(final int millis) {
            return new Timeout(millis);
        }

        public static Timeout ofSeconds(final int second) {
            // Seconds become milliseconds, so 5 gives 5000. Values above 2147483 overflow int.
            return new Timeout(1000 * second);
        }

        public Timeout(final int millis) {
            this.millis = millis;
        }

        @Override
        public String toString() {
            // Prints as, for example, "5000ms".
            return String.valueOf(millis) + "ms";
        }

    }

    // endregion

    // ----------------------------------------------------------
    // region Public API

    /**
     * リクエストパラメータ。GETではクエリ文字列、POSTではリクエストボディとして送信されます。
     */
    public interface Parameters {

        byte[] toData();

    }

    // endregion

    // ----------------------------------------------------------
    // region Builder

    public static final class Builder {

        public final String url;

        /**
         * The defaults are GET, a 5 s connect timeout, a 10 s read timeout, no caches and no
         * retries. parameters, useCaches and retryCount have no setters and are assigned through
         * the public fields.
         */
        public Method method = Method.GET;

        public Parameters parameters;

        public Timeout connectTimeout = Timeout.ofSeconds(5);

        public Timeout readTimeout = Timeout.ofSeconds(10);

        public boolean useCaches = false;

        public int retryCount = 0;

        public Builder(final String url) {
            this.url = url;
        }

        public Builder setMethod(final Method method) {
            this.method = method;
            return this;
        }

        public Builder setConnectTimeout(final Timeout connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(final Timeout readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * Can be called more than once; each call builds a new request from the current fields.
         */
        public SSCoreHttpRequest build() throws MalformedURLException {
            String url = this.url;
            // Parameter bytes are decoded as UTF-8 and joined to the URL with "?", so base "u"
            // with parameters "k=v" becomes "u?k=v".
            if (method == Method.GET && parameters != null) {
                String param = new String(parameters.toData(), StandardCharsets.UTF_8);
                url = url + "?" + param;
            }

            // ヘッダーは設定しない。
            Optional<Map<String, String>> headers = Optional.of(null);
            // GET parameters are still attached here, but openConnection writes a body only for
            // POST, so they are sent once, in the URL. new URL throws MalformedURLException for an
            // invalid string.
            return new SSCoreHttpRequest(
                    new URL(url),
                    method,
                    headers,
                    Optional.of(parameters),
                    connectTimeout,
                    readTimeout,
                    useCaches,
                    retryCount
            );
        }

    }

    // endregion
}
