/*
 * Builds and sends banner ad requests. Setters store request parameters in a shared map, and
 * setAdTagRequestURL turns the base URL, fixed query fields and every map entry into adTagURL. The
 * URL is rebuilt only when setAdTagRequestURL runs, so a parameter change reaches the server only
 * after that call, or after the advertising-ID lookup triggers it. loadAd starts a thread that
 * posts work to a background HandlerThread. There, APITask fetches the advertising ID once if
 * needed, performs an HTTP GET and parses the body into banners. The result is then posted to the
 * main looper for the listener.
 */
package jp.co.privonia.gnadsdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNSHttpConnection;

class GNAdLoader {
    private static final String TAG = "GNAdLoader";
    /**
     * Connect timeout of 1 s and read timeout of 10 s, in milliseconds, handed to
     * GNSHttpConnection.
     */
    private static final int TIMEOUT_CONNECTION	= 1000;
    private static final int TIMEOUT_SO = 10000;

    private boolean testMode = false;
    private String sdk_base_url_test = null;

    private String appId = null;

    /**
     * Guarded by this object's monitor, since every method that reads or writes it is
     * synchronized. Keys are sent unencoded as query names.
     */
    private final HashMap<String, String> params = new HashMap<String, String>();
    private ArrayList<GNBanner> tags = null;
    /**
     * Full request URL, rebuilt by setAdTagRequestURL and read by callAPI. It stays empty until
     * the first rebuild.
     */
    private String adTagURL = "";
    /**
     * Stops loadAd from starting overlapping requests. It is set when a load starts and cleared on
     * the main thread just before the listener is notified.
     */
    private boolean bAdLoading = false;

    private String strLatitude = "";
    private String strLongitude = "";

    /**
     * Lets callAPI fetch the advertising ID only on the first request.
     */
    private boolean adIDUpdated = false;

    private Context context = null;

    private String strUa = null;

    /**
     * Last ad_blank flag given to setAdTagRequestURL, reused by the no-argument overload so a
     * rebuild keeps it.
     */
    private boolean _ad_blank = false;


    /**
     * Background handler on a HandlerThread, created by the first loadAd and reused afterwards.
     * uiHandler always targets the main looper.
     */
    private Handler handler = null;
    private Handler uiHandler = null;
    private boolean isUsingMediation = false;
    private final GNAdLogger log;

    protected synchronized String getApId() { return params.get("ap_id"); }

    protected synchronized String getApName() {
        return params.get("ap_name");
    }

    protected String getAppId () { return appId; }

    /**
     * @return gender code, 0 if not set.
     */
    protected synchronized int getGender() {
        String value;
        int gender = 0;

        value = params.get("GenderID");
        // Integer.valueOf throws NumberFormatException on a non-numeric value. setGender stores
        // String.valueOf(int), so values written by it always parse.
        if(value != null) {
            gender = Integer.valueOf(value);
        }

        return gender;
    }

    /**
     * @return generation code, 0 if not set.
     */
    protected synchronized int getGeneration() {
        String value;
        int generation = 0;

        value = params.get("GenerationID");
        if(value != null) {
            generation = Integer.valueOf(value);
        }

        return generation;
    }

    /**
     * Blocks on the advertising ID lookup, which is why callAPI invokes it on the background
     * handler rather than the main thread.
     */
    public void getIdThread() {
        AdvertisingIdClient.Info adInfo = null;
        // Each lookup failure, whether one of the specific Play services exceptions or any other
        // exception, is only logged and leaves adInfo null.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            log.w(TAG, e.toString());
        } catch (GooglePlayServicesNotAvailableException e) {
            log.w(TAG, e.toString());
        } catch (IllegalStateException e) {
            log.w(TAG, e.toString());
        } catch (GooglePlayServicesRepairableException e) {
            log.w(TAG, e.toString());
        } catch (Exception e){
            log.w(TAG, e.toString());
        }

        if(adInfo != null) {
            String tag = adInfo.getId();
            boolean isLimited = adInfo.isLimitAdTrackingEnabled();

            // An empty or null ID leaves params and the URL unchanged. Otherwise the ID and the
            // limit flag are stored and the URL is rebuilt so the next request carries them.
            if(tag != null && tag.length() > 0) {
                setAdId(tag);
                setAdLimitTrack(isLimited);
                setAdTagRequestURL();
            }
        }

        // Set even when the lookup failed, so later requests do not retry it.
        adIDUpdated = true;
    }

    protected synchronized String getLocale() { return params.get("LocaleID"); }

    protected synchronized String getLocation() { return params.get("Location"); }

    protected ArrayList<GNBanner> getTags() { return tags; }

    protected synchronized String getTerminalKey() { return params.get("a_adid"); }

    /**
     * Calls made while a load is in flight are ignored. The new Thread only posts work onto
     * handler, so the network request itself runs on the HandlerThread.
     */
    protected void loadAd(GNAdLoadEventListener listener) {
        if (!bAdLoading) {
            bAdLoading = true;

            uiHandler = new Handler(Looper.getMainLooper());

            if (handler == null) {
                HandlerThread thread = new HandlerThread(TAG);
                thread.start();
                handler = new Handler(thread.getLooper());
            }

            // The appId is captured now, so a later setAppId does not affect this request.
            APITask apiTask = new APITask(listener, this.appId);
            Thread t = new Thread(apiTask);
            t.start();
        }
    }

    /*
     * Advertising ID sent with the ad request.
     *
     * @param id advertising ID.
     *
     */
    protected synchronized void setAdId(String id) {
        if(id != null && id.length() > 0) {
            params.put("i_adid", id);
        }
    }

    /**
     * Inverted mapping: limited ad tracking sends ad_track=0, and unlimited tracking sends
     * ad_track=1.
     */
    protected synchronized void setAdLimitTrack(boolean isEnable) {
        if(isEnable) {
            params.put("ad_track", "0");
        }
        else {
            params.put("ad_track", "1");
        }
    }

    protected void setAdTagRequestURL() {
        setAdTagRequestURL(this._ad_blank);
    }

    /**
     * Rebuilds adTagURL from scratch. Example: with appId "123", ad_blank false, no mediation and
     * params {ad_track=1}, the result is BASE_URL() +
     * "?ver=8.7.2&zoneid=123&app_id=123&yield=1&ad_track=1".
     */
    protected synchronized void setAdTagRequestURL(boolean ad_blank) {
        _ad_blank = ad_blank;
        StringBuilder buf = new StringBuilder(BASE_URL());
        buf.append("?ver=").append("8.7.2")
                .append("&zoneid=").append(appId)
                .append("&app_id=").append(appId)
                .append("&yield=").append(1)
                .append(ad_blank?"&ad_blank=1":"")
                .append(isUsingMediation ?"&tkf=1":"");
        adTagURL = buf.toString();

        // Extra parameters follow in HashMap iteration order, which is unspecified. Only their
        // values are URL-encoded.
        if(params != null) {
            for (Map.Entry<String, String> item : params.entrySet()) {
                adTagURL += "&" + item.getKey() + "=" + encodeParam(item.getValue());
            }
        }
    }

    /**
     * Uses form encoding, so a space becomes '+'. Every Java platform must support UTF-8, so the
     * catch branch returning the raw value is not taken in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    protected synchronized void setApId(String apId) {
        if (apId != null && apId.length() > 0) {
            params.put("ap_id", apId);
        }
    }

    protected synchronized void setApName(String apName) {
        if (apName != null && apName.length() > 0) {
            params.put("ap_name", apName);
        }
    }


    protected void setAppId(String appId) {
        // A null or empty ID throws IllegalArgumentException with code E002, and the previous
        // appId is kept.
        if (appId == null || appId.isEmpty()) {
            {
                throw new IllegalArgumentException("Invalid App ID: " + appId + " [E002]");
            }
        }
        this.appId = appId;
    }


    protected synchronized void setCarrier(String carrierInfo) {
        if(carrierInfo != null && carrierInfo.length() > 0) {
            params.put("carrie", carrierInfo);
        }
    }

    /*
     * gender of the user
     *
     * @param gender gender code
     */
    protected synchronized void setGender(int gender) {
        params.put("GenderID", String.valueOf(gender));
    }

    /*
     * generation of the user
     *
     * @param generation generation code
     */
    protected synchronized void setGeneration(int generation) {
        params.put("GenerationID", String.valueOf(generation));
    }

    protected synchronized void setLan(String lan) {
        if(lan != null && lan.length() > 0) {
            params.put("lan", lan);
        }
    }

    protected synchronized void setLocale(String locale) {
        // Only two-character codes are stored. Any other value is ignored and the previous locale
        // stays in place.
        if(locale != null && locale.length() == 2) {
            params.put("LocaleID", locale);
        }
    }

    protected synchronized void setLocation(String location) {
        if(location != null && location.length() > 0) {
            params.put("Location", location);
        }
    }

    protected synchronized void setModelName(String modelName) {
        if(modelName != null && modelName.length() > 0) {
            params.put("dv_model", modelName);
        }
    }

    protected synchronized void setTerminalKey(String terminalKey) {
        if(terminalKey != null && terminalKey.length() > 0) {
            params.put("a_adid", terminalKey);
        }
    }

    public final void setTestMode(boolean isTestMode) {
        this.testMode = isTestMode;
    }

    /**
     * The URL is kept only if setTestMode(true) was called first; otherwise it is dropped.
     */
    public void setTestSdkBaseUrl(String sdk_base_url_test) {
        if (this.testMode) {
            if (sdk_base_url_test !=null && sdk_base_url_test.length() > 0) {
                this.sdk_base_url_test = sdk_base_url_test;
            }
        }
    }

    protected synchronized void setUa(String ua) {
        if(ua != null && ua.length() > 0) {
            params.put("ua", ua);
        }
    }

    /**
     * Kept apart from the "ua" query parameter, because callAPI sends this string as the HTTP
     * User-Agent header.
     */
    protected void setUaStr(String uaStr) {
        if(uaStr != null && uaStr.length() > 0) {
            this.strUa = uaStr;
        }
    }

    /**
     * On the next URL rebuild this switches the endpoint path and adds tkf=1. It also makes
     * callAPI parse responses as mediation results.
     */
    public void setUsingMediation(boolean isMediation) {
        this.isUsingMediation = isMediation;
    }

    /**
     * Returns true only when both strings are non-empty and at least one differs from the stored
     * pair; the pair is then stored and put into params. Example: stored ("35.6", "139.7") and a
     * call with ("35.6", "139.8") returns true, and repeating that call returns false.
     */
    protected synchronized boolean updateGeoLocation(String latitude, String longitude) {
        if(latitude != null && longitude != null && latitude.length() > 0  && longitude.length() > 0) {
            boolean isNew = false;
            if (!latitude.equals(strLatitude) || !longitude.equals(strLongitude)) {
                isNew = true;
                strLatitude = latitude;
                params.put("geo_lat", strLatitude);
                strLongitude = longitude;
                params.put("geo_lng", strLongitude);
            }
            return isNew;
        }
        return false;
    }

    protected GNAdLoader(GNAdLogger log, Context context) {
        this.log = log;
        tags = new ArrayList<GNBanner>();
        this.context = context;
    }

    /**
     * In test mode this returns the test URL if one was set, otherwise an empty string, so the
     * request URL starts directly with "?ver=". Outside test mode, the mediation flag picks
     * between the two endpoints.
     */
    private final String BASE_URL() {
        if (this.testMode && this.sdk_base_url_test != null) {
            return this.sdk_base_url_test;
        }
        if (this.testMode) {
            return "";
        }
        return !isUsingMediation ? "https://a-mobile.genieesspv.jp/yie/ld/ms" : "https://a-mobile.genieesspv.jp/yie/ld/sm";
    }

    /**
     * Holds the listener and the appId captured when loadAd ran.
     */
    public class APITask implements Runnable {
        GNAdLoadEventListener listener = null;
        String appId = "";

        public APITask(GNAdLoadEventListener listener, String appId) {
            this.listener = listener;
            this.appId = appId;
        }

        /**
         * Runs on the background handler. A missing appId throws GNSException 30001, which run
         * turns into loadFailed. A GNSException raised while requesting or parsing is logged here,
         * and null is returned.
         */
        private ArrayList<GNBanner> callAPI(String appId) throws GNSException {
            String bannerResult = "";
            ArrayList<GNBanner> tmpTags = null;

            if(appId == null || "".equals(appId)) {
                throw new GNSException(30001);
            }

            // Fetches the advertising ID before the first request. A successful lookup rebuilds
            // adTagURL, so the ID is included in the request.
            if(!adIDUpdated) {
                getIdThread();
            }

            log.i(TAG, "willStartLoadURL : " + adTagURL);

            try {

                GNSHttpConnection conn = new GNSHttpConnection();
                conn.setUrl(adTagURL)
                        .setConnectTimeout(TIMEOUT_CONNECTION)
                        .setReadTimeout(TIMEOUT_SO)
                        .setUserAgent(strUa);
                conn.execGet();

                // A non-200 status is only logged; bannerResult then stays empty and is still
                // handed to the parser.
                if (conn.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    bannerResult = conn.getBody();
                    log.i(TAG, "didReceiveResponse : " + bannerResult);
                } else {
                    log.w(TAG, "STATUS_CODE=" + conn.getStatusCode());
                }

                // Non-mediation responses are parsed together with getTags(), the loader's own
                // banner list. Mediation responses go through a separate extractor.
                if (!isUsingMediation) {
                    return GNBanner.fromJson(bannerResult, getTags());
                } else {
                    return GNBanner.extractMediationBanner(bannerResult);
                }

            } catch (GNSException e) {
                log.w(TAG, "callAPI " + e.getMessage());
                e.printStackTrace();
            }
            // Reached only after a GNSException was caught, so null is returned and the listener
            // receives loadFailed.
            return tmpTags;
        }

        @Override
        public void run() {
            // loadAd creates handler before starting this thread, so the null check passes for
            // tasks started by loadAd.
            if( GNAdLoader.this.handler != null ) {
                GNAdLoader.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<GNBanner> tmpTags = null;
                        try {
                            log.i(TAG, "appId=" + appId);
                            tmpTags = callAPI(appId);
                        } catch (GNSException e) {
                            log.w(TAG, "Failed load Ad tag", e);
                        }
                        // Copied into a final local so the main-thread Runnable can capture it.
                        final ArrayList<GNBanner> result = tmpTags;
                        GNAdLoader.this.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread. bAdLoading is cleared before the
                                // listener is notified, so a callback can start the next loadAd.
                                if(listener != null){
                                    bAdLoading = false;
                                    if (result != null){
                                        listener.loadFinished(result);
                                    }
                                    else{
                                        listener.loadFailed();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
