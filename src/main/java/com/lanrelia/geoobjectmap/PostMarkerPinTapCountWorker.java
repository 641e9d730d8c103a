/*
 * WorkManager job that uploads marker-pin tap data stored in the "map" shared preferences. doWork
 * reads the stored string and posts it as a multipart form along with the device time in seconds.
 * The stored value is cleared after a successful upload or when the server answers
 * time_is_too_different; any other failure keeps it for a later run.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class PostMarkerPinTapCountWorker extends Worker {

    private String serverUrl;

    public PostMarkerPinTapCountWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        serverUrl = ApiUrls.getApiUrl(context);
    }

    /**
     * Posts the form and parses the response body; an error code in the body becomes an
     * ApiException. The stream and connection are closed in finally, and errors while closing are
     * ignored.
     */
    protected void uploadTapData(String tapData) throws ServerErrors.ApiException, IOException, InterruptedException, XmlPullParserException {
        HttpURLConnection connection = null;
        InputStream istream = null;
        try {
            Map data = new HashMap();
            data.put("cmd", "increase_tap_count_of_map_marker_pin");
            data.put("map_marker_pin_tap_data", tapData);
            // Milliseconds are divided down to whole seconds; for example, 1234567 ms is sent as
            // "1234".
            data.put("device_current_time", "" + (System.currentTimeMillis() / 1000));
            data.put("app_api_key", new String(PayloadHolder.dataBytes, "UTF-8"));

            MultipartUploader uploader = new MultipartUploader();
            connection = uploader.postForm(serverUrl, data);
            istream = connection.getInputStream();

            String errorCode = ErrorResponseParser.parseErrorCode(istream);
            if (errorCode != null) {
                throw new ServerErrors.ApiException(errorCode);
            }
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (Exception e) {

                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public Result doWork() {

        SharedPreferences mapPreferences = getApplicationContext().getSharedPreferences("map", Context.MODE_PRIVATE);
        String tapData = mapPreferences.getString("map_marker_pin_tap_data", "");

        // Missing or empty data ends the job successfully without any network access.
        if (TextUtils.isEmpty(tapData)) {
            return Result.success();
        }

        try {
            uploadTapData(tapData);
            // commit writes synchronously, so the data is removed before success is reported.
            mapPreferences.edit().remove("map_marker_pin_tap_data").commit();

            return Result.success();

        } catch (ServerErrors.ApiException e) {
            // Only this error code discards the stored data, so those taps are not sent again; the
            // job still reports failure.
            if ("time_is_too_different".equals(e.errorCode)) {
                mapPreferences.edit().remove("map_marker_pin_tap_data").commit();
            }
            return Result.failure();
        } catch (Exception e) {
            // Network, parse and interrupt errors leave the stored data in place; Result.failure
            // does not ask WorkManager to retry this request.
            return Result.failure();
        }
    }
}
