/*
 * Returns a new DefaultHttpClient on each call; nothing is cached.
 */
package jp.obnotia.sscore.http;

/**
 * {@link SSCoreHttpClient}のファクトリ
 */
public abstract class HttpClientFactory {

    public static SSCoreHttpClient create() {
        return new DefaultHttpClient();
    }

}
