/*
 * Fetches ad information on a background executor and reports the result to the listener. The task
 * posts a form with cmd=get_ad_info to the inherited url through MultipartUploader, then parses
 * the response and saves it when it has a name. Invalid data or any exception falls back to
 * getLastAdInfo. Cleanup and the listener call run in finally on the executor thread, and the
 * reported name is overwritten before that call.
 */
package com.seldero;

import android.content.Context;

import com.lanrelia.geoobjectmap.AdSelector;
import com.lanrelia.geoobjectmap.MultipartUploader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class AdFetcher extends AdSelector {

    public AdFetcher(Context context, AdSelectListener listener) {
        super(context, listener);
    }

    @Override
    public void requestAd() {
        try {
            // If the executor rejects the task, the catch below swallows the exception and the
            // listener is never called.
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    AdInfo2 info = new AdInfo2();
                    HttpURLConnection conn = null;
                    InputStream in = null;

                    try {
                        // Thread.interrupted() clears the flag. The thrown exception reaches the
                        // catch, and finally still notifies the listener.
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("cmd", "get_ad_info");

                        MultipartUploader uploader = new MultipartUploader();
                        conn = uploader.postForm(url, params);

                        in = conn.getInputStream();

                        // This second check runs after the network wait, so an interrupt during
                        // the request skips parsing.
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                        info = parseAdInfo(in);
                        if (info == null || info.adName == null) {
                            // データが不正の場合
                            info = getLastAdInfo();
                        } else {
                            saveAdInfo(info);
                        }
                    } catch (Exception ex) {
                        // A failed request also falls back to the last saved info.
                        info = getLastAdInfo();
                    } finally {
                        // どんな場合でもadmobとする
                        if (info != null) {
                            info.adName = "admob";
                        }

                        // The stream and connection are closed quietly, so close errors cannot
                        // stop the listener call below.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception ignoreEx) {
                            }
                        }
                        if (conn != null) {
                            try {
                                conn.disconnect();
                            } catch (Exception ignoreEx) {
                            }
                        }

                        // This runs on the executor thread, and info may be null here, since
                        // adName is only set when it is not.
                        if (listener != null) {
                            listener.onAdSelected(info);
                        }
                    }
                }

            });
        } catch (RejectedExecutionException rejectedEx) {
        }
    }

}
