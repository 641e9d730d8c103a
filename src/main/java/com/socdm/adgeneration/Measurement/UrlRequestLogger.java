/*
 * Async-task listener bound to one URL that writes a debug log line naming that URL, on success or
 * on failure, adding the exception message on failure.
 */
package com.socdm.adgeneration.Measurement;

import com.socdm.d.adgeneration.utils.AsyncTaskListener;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.net.URL;

class UrlRequestLogger implements AsyncTaskListener {
    final URL url;

    @Override
    public void onSuccess(Object result) {
        // The result is cast to String, so a result of any other type throws ClassCastException
        // before anything is logged.
        this.logSuccess((String)result);
    }

    public void logSuccess(String response) {
        LogUtils.d(("request succeed. " + this.url.toString()));
    }

    @Override
    public void onError(Exception e) {
        LogUtils.d("request failed.(" + e.getMessage() + ") " + this.url.toString());
    }

    UrlRequestLogger(URL url) {
        this.url = url;
    }
}
