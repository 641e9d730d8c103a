package com.bririlor.lineadadapter;

import android.app.Activity;
import android.util.Log;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdErrorCode;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VersionInfo;

import org.json.JSONObject;

/**
 * Shared parts of the Five custom-event adapters: logging switch, versions, starting the Five SDK
 * from the AdMob server parameter, and error-code mapping.
 */
final class AdapterUtils {

    /** Detailed adapter logging. */
    static boolean debug = false;

    /** The Five SDK version this adapter is built against. */
    static final VersionInfo sdkVersionInfo = new VersionInfo(1, 0, 0);

    private static final VersionInfo adapterVersionInfo = new VersionInfo(1, 0, 0);

    private AdapterUtils() {
    }

    static VersionInfo getAdapterVersionInfo() {
        return adapterVersionInfo;
    }

    /**
     * Starts the Five SDK with the app id of the server parameter, a JSON object such as
     * {"FIVE_APP_ID":"123","FIVE_SLOT_ID":"456"}.
     */
    static void initializeFiveAd(Activity activity, String serializeParam) {
        try {
            String appId = new JSONObject(serializeParam).optString("FIVE_APP_ID", "");
            if (!isEmpty(appId)) {
                FiveAd.initialize(activity.getApplicationContext(), new FiveAdConfig(appId));
            }
        } catch (Exception e) {
            Log.e("AdapterUtils", "Could not start the Five SDK with: " + serializeParam, e);
        }
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static int toAdMobErrorCode(FiveAdErrorCode errorCode) {
        switch (errorCode) {
            case NETWORK_ERROR:
                return AdRequest.ERROR_CODE_NETWORK_ERROR;
            case NO_CACHED_AD:
            case NO_FILL:
                return AdRequest.ERROR_CODE_NO_FILL;
            case BAD_APP_ID:
            case BAD_SLOT_ID:
            case INVALID_STATE:
                return AdRequest.ERROR_CODE_INVALID_REQUEST;
            default:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }
    }
}
