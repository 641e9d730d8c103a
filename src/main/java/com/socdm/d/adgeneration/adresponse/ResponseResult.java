/*
 * Reads the ad payload fields that sit directly in the top-level response object into one
 * immutable ResponseResult. String fields are read with optString and a null fallback and wrapped
 * in an Optional. Nested blocks (ad_params, creative_params, trackers, native) are parsed only
 * when their key exists, and the sub-parsers receive the whole object. Creative, network, DSP and
 * seat ids come from the first entry of the results array, if one is usable. A JSONException
 * raised along the way becomes ResponseParserException.invalidJSON.
 */
package com.socdm.d.adgeneration.adresponse;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 *   "ad":"...",
 *   "beaconurl":"...",
 *   "creative_params": { ... },
 *   "landing_url":"...",
 *   "scheduleid":622544,
 *   "trackers": {
 *     "impcondition": {
 *       "area": 0.3,
 *       "ms": 1000
 *     },
 *     "impexpirems": 10000,
 *     "areatime": [
 *       { "area": 0.3, "ms": 1000, "urls": [ "..." ] },
 *       { "area": 0.5, "ms": 1500, "urls": [ "..." ] }
 *     ] 
 *   },
 *   "rotation":30000,
 *   "sdktype":1,
 * 
 *   "results": [
 *     {
 *       "crid": xxx,
 *       "adnwid": xxx,
 *       "dspid": xxx,
 *       "seat": xxx
 *     }
 *   ]
 * }
 */
public final class ResponseResult {

    @NonNull
    public final Optional/*<Native>*/ nativeAd;

    @NonNull
    public final Optional/*<String>*/ ad;

    @Deprecated
    @NonNull
    public final Optional/*<String>*/ admPayload;

    @NonNull
    public final Optional/*<String>*/ beaconUrl;

    @NonNull
    public final Optional/*<CreativeParams>*/ creativeParams;

    @NonNull
    public final Optional/*<String>*/ landingUrl;

    @NonNull
    public final Optional/*<String>*/ scheduleId;

    @NonNull
    public final Optional/*<String>*/ creativeId;

    @NonNull
    public final Optional/*<String>*/ adNetworkId;

    @NonNull
    public final Optional/*<String>*/ dspId;

    @NonNull
    public final Optional/*<String>*/ seat;

    @NonNull
    public final Optional/*<Trackers>*/ trackers;

    @NonNull
    public final Optional/*<String>*/ vastXML;

    @NonNull
    public static ResponseResult fromJSON(@NonNull JSONObject value) throws ResponseParserException {
        try {
            final Optional/*<String>*/ ad          = Optional.of(value.optString("ad", null));
            // ad_params is optional, but if present it must be an object or the parse fails; adm
            // inside it falls back to null.
            final Optional/*<String>*/ admPayload  = value.has("ad_params") ? Optional.of(value.getJSONObject("ad_params").optString("adm", null)) : Optional.empty();
            final Optional/*<String>*/ beaconUrl   = Optional.of(value.optString("beaconurl", null));
            // CreativeParams.fromJSON receives the root object, not the creative_params value.
            final Optional/*<CreativeParams>*/ creativeParams = value.has("creative_params") ? Optional.of(CreativeParams.fromJSON(value)) : Optional.empty();
            final Optional/*<String>*/ landingUrl  = Optional.of(value.optString("landing_url", null));
            // optString gives numbers in string form, so "scheduleid":622544 yields "622544".
            final Optional/*<String>*/ scheduleId  = Optional.of(value.optString("scheduleid", null));
            // Trackers.fromJSON looks up the trackers key again itself, so it is passed the root
            // object.
            final Optional/*<Trackers>*/ trackers  = value.has("trackers") ? Optional.of(Trackers.fromJSON(value)) : Optional.empty();
            // Either key name starts native parsing; Native.fromJSON gets the root object to find
            // whichever is present.
            final Optional/*<Native>*/ _nativeAd  = (value.has("native") || value.has("native_ad")) ? Optional.of(Native.fromJSON(value)) : Optional.empty();
            final Optional/*<String>*/ _vastXML     = Optional.of(value.optString("vastxml", null));

            final Optional/*<JSONObject>*/ result;
            final Optional/*<String>*/     creativeId;
            final Optional/*<String>*/     adNetworkId;
            final Optional/*<String>*/     dspId;
            final Optional/*<String>*/     seat;

            // Only the first entry of "results" is read.
            JSONArray results;
            JSONObject first;
            // No result is used when results is missing, is not an array, is empty, or its first
            // element is not an object; optJSONArray and optJSONObject return null in those cases
            // instead of throwing.
            if (value.has("results") && (results = value.optJSONArray("results")) != null && results.length() != 0
                    && (first = results.optJSONObject(0)) != null)
            {
                result = Optional.of(first);
            }
            else {
                result = Optional.empty();
            }

            // All four ids are empty together when no first result exists; otherwise each is
            // mapped from that same entry.
            creativeId  = result.map(v -> { return parseCreativeId((JSONObject) v); });
            adNetworkId = result.map(v -> { return parseAdNetworkId((JSONObject) v); });
            dspId       = result.map(v -> { return parseDspId((JSONObject) v); });
            seat        = result.map(v -> { return parseSeat((JSONObject) v); });

            return new ResponseResult(ad, admPayload, beaconUrl, creativeParams, landingUrl, scheduleId, trackers, _nativeAd, _vastXML, creativeId, adNetworkId, dspId, seat);
        } catch (JSONException error) {
            throw ResponseParserException.invalidJSON(error);
        }
    }

    /**
     * Argument order differs from field order: trackers, native ad and vastXML come before the
     * four result ids, so positional callers must follow this list.
     */
    public ResponseResult(@NonNull Optional/*<String>*/ ad, @NonNull Optional/*<String>*/ admPayload, @NonNull Optional/*<String>*/ beaconUrl, @NonNull Optional/*<CreativeParams>*/ creativeParams, @NonNull Optional/*<String>*/ landingUrl, @NonNull Optional/*<String>*/ scheduleId, @NonNull Optional/*<Trackers>*/ trackers, @NonNull Optional/*<Native>*/ _nativeAd, @NonNull Optional/*<String>*/ _vastXML, @NonNull Optional/*<String>*/ creativeId, @NonNull Optional/*<String>*/ adNetworkId, @NonNull Optional/*<String>*/ dspId, @NonNull Optional/*<String>*/ seat) {
        this.ad            = ad;
        this.admPayload    = admPayload;
        this.beaconUrl     = beaconUrl;
        this.creativeParams = creativeParams;
        this.landingUrl    = landingUrl;
        this.scheduleId    = scheduleId;
        this.trackers      = trackers;
        this.nativeAd      = _nativeAd;
        this.vastXML       = _vastXML;
        this.creativeId    = creativeId;
        this.adNetworkId   = adNetworkId;
        this.dspId         = dspId;
        this.seat          = seat;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder text = new StringBuilder();

        text.append("{\n");
        text.append("  ad: ").append(ad.orNull()).append(",\n");
        text.append("  admPayload: ").append(admPayload.orNull()).append(",\n");
        text.append("  beaconUrl: ").append(beaconUrl.orNull()).append(",\n");
        text.append("  creativeParams: ");
        ResponseStringHelper.appendOptional(creativeParams, text, ",\n");
        text.append("  landingUrl: ").append(landingUrl.orNull()).append(",\n");
        text.append("  scheduleId: ").append(scheduleId.orNull()).append(",\n");
        text.append("  trackers: ");
        ResponseStringHelper.appendOptional(trackers, text, ",\n");
        text.append("  nativeAd: ");
        ResponseStringHelper.appendOptional(nativeAd, text, ",\n");
        text.append("  vastXML: ").append(vastXML.orNull()).append(",\n");
        text.append("  creativeId: ").append(creativeId.orNull()).append(",\n");
        text.append("  adNetworkId: ").append(adNetworkId.orNull()).append(",\n");
        text.append("  dspId: ").append(dspId.orNull()).append(",\n");
        text.append("  seat: ").append(seat.orNull()).append("\n");
        text.append("}");

        return text.toString();
    }

    /**
     * Like the other three id readers, falls back to null, and a numeric crid is returned in its
     * string form.
     */
    private static String parseCreativeId(JSONObject result)
    {
        return result.optString("crid", null);
    }

    private static String parseAdNetworkId(JSONObject result)
    {
        return result.optString("adnwid", null);
    }

    private static String parseDspId(JSONObject result)
    {
        return result.optString("dspid", null);
    }

    private static String parseSeat(JSONObject result)
    {
        return result.optString("seat", null);
    }
}
