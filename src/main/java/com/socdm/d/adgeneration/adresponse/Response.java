/*
 * Parses the top-level ad-server JSON into an immutable Response. It reads the location id,
 * display type, id block and optional location parameters itself, then hands the same root object
 * to RotationInterval.fromJSON and ResponseResult.fromJSON. Missing scalar keys fall back to
 * defaults instead of failing, but a malformed location_params block fails the whole parse with
 * ResponseParserException. The one ResponseResult is wrapped in a list, and both the constructor
 * and getResults copy that list, so callers cannot change it. The nested types' toString methods
 * build a multi-line text dump.
 */
package com.socdm.d.adgeneration.adresponse;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 *   "locationid":1234567,
 *   "displaytype":1,
 *   "ids":{
 *     "anid":"1234567890",
 *     "diid":"abcdef01-2345-6789-abcd-ef0123456789"
 *     "idfa":"abcdef01-2345-6789-abcd-ef0123456789"
 *     "soc":""
 *   },
 *   "location_params": {
 *     "option": {
 *       "native_ad": {
 *         "included_template": true
 *       }
 *       "open_measurement": {
 *         "enable_webView_display": false
 *       }
 *     }
 *   },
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
 * }
 */
public final class Response {

    /**
     * Read with optString and a "" fallback, so a missing key gives an empty string and a numeric
     * locationid such as 1234567 comes out as "1234567".
     */
    @NonNull
    public final String locationId;

    /**
     * 0 when displaytype is missing or cannot be read as a number.
     */
    public final int displayType;

    /**
     * Never null: a missing ids entry, or one that is not an object, yields an IDs whose four
     * strings are all empty.
     */
    @NonNull
    public final IDs ids;

    /**
     * Empty when location_params is absent or JSON null; filled only after its option block parsed
     * without error.
     */
    @NonNull
    public final Optional/*<LocationParams>*/ locationParams;

    /**
     * Already clamped by RotationInterval; 0 when rotation is missing or unreadable.
     */
    @NonNull
    public final RotationInterval rotation;

    public final int sdkType;

    /**
     * Holds exactly one entry when built by fromJSON; it is private and handed out only as a copy
     * through getResults.
     */
    private final ArrayList/*<ResponseResult>*/ results;

    /**
     * The Optional must wrap a JSONObject; an empty one becomes invalidJSON. Every sub-parser
     * receives the same root object, so keys such as rotation, ad and trackers are read at the top
     * level, not nested.
     */
    @NonNull
    public static Response fromJSON(@NonNull Optional/*<JSONObject>*/ json) throws ResponseParserException {
        final JSONObject value;

        try {
            // The cast assumes the wrapped value is a JSONObject; orThrow raises NoValueException
            // when nothing is wrapped.
            value = (JSONObject) json.orThrow();
        } catch (Optional.NoValueException error) {
            throw ResponseParserException.invalidJSON(error);
        }

        final String locationId = value.optString("locationid", "");
        final int displayType   = value.optInt("displaytype", 0);
        IDs ids;

        // A JSONException here, such as ids holding a string instead of an object, is swallowed,
        // so a bad ids block never fails the parse.
        try {
            if (value.has("ids")) {
                final JSONObject v = value.getJSONObject("ids");
                String anid   = v.optString("anid", "");
                String diid   = v.optString("diid", "");
                String idfa   = v.optString("idfa", "");
                String soc    = v.optString("soc",  "");
                ids = new IDs(anid, diid, idfa, soc);
            }
            else {
                ids = new IDs("", "", "", "");
            }
        } catch (JSONException error) {
            ids = new IDs("", "", "", "");
        }

        final Optional/*<LocationParams>*/ locationParams;

        // A JSON null counts as absent, so {"location_params": null} gives an empty Optional
        // instead of an error.
        if (value.has("location_params") && !value.isNull("location_params")) {
            final LocationParams v;

            try {
                if (!value.has("location_params")) {
                    throw ResponseParserException.keyNotFound("location_params");
                }
                JSONObject location_params = value.getJSONObject("location_params");
                // option is mandatory inside location_params; keyNotFound is not a JSONException,
                // so it escapes the catch below unchanged and keeps the key path.
                if (!location_params.has("option")) {
                    throw ResponseParserException.keyNotFound("location_params.option");
                }
                JSONObject option = location_params.getJSONObject("option");
                final Optional/*<Option.NativeAdOption>*/ nativeAdOption;
                // Each sub-option may be missing, and a missing inner flag becomes an empty
                // Optional that the option constructor turns into false. For example
                // {"option":{"native_ad":{}}} yields nativeAd present with includedTemplate false
                // and openMeasurement empty.
                if (option.has("native_ad")) {
                    JSONObject native_ad = option.getJSONObject("native_ad");
                    final Optional/*<Boolean>*/ included_template;
                    if (native_ad.has("included_template")) {
                        // getBoolean throws JSONException for a value it cannot read as a boolean,
                        // and the catch below turns that into invalidJSON.
                        included_template = Optional.of(native_ad.getBoolean("included_template"));
                    }
                    else {
                        included_template = Optional.empty();
                    }
                    nativeAdOption = Optional.of(new LocationParams.Option.NativeAdOption(included_template));
                }
                else {
                    nativeAdOption = Optional.empty();
                }
                final Optional/*<Option.OpenMeasurementOption>*/ openMeasurementOption;
                if (option.has("open_measurement")) {
                    JSONObject open_measurement = option.getJSONObject("open_measurement");
                    final Optional/*<Boolean>*/ enable_webView_display;
                    if (open_measurement.has("enable_webView_display")) {
                        enable_webView_display = Optional.of(open_measurement.getBoolean("enable_webView_display"));
                    }
                    else {
                        enable_webView_display = Optional.empty();
                    }
                    openMeasurementOption = Optional.of(new LocationParams.Option.OpenMeasurementOption(enable_webView_display));
                }
                else {
                    openMeasurementOption = Optional.empty();
                }

                final LocationParams.Option _option = new LocationParams.Option(nativeAdOption, openMeasurementOption);
                v = new LocationParams(_option);
            } catch (JSONException error) {
                throw ResponseParserException.invalidJSON(error);
            }

            locationParams = Optional.of(v);
        }
        else {
            locationParams = Optional.empty();
        }

        // Never throws; a missing or unreadable rotation yields zero.
        final RotationInterval rotation = RotationInterval.fromJSON(value);
        final int sdkType = value.optInt("sdktype", 0);
        // A ResponseParserException from the payload parse propagates to the caller, so the whole
        // response fails with it.
        final ResponseResult result = ResponseResult.fromJSON(value);

        // fromJSON always produces exactly one result; the list form lets the constructor accept
        // several.
        final ArrayList/*<ResponseResult>*/ results = new ArrayList();
        results.add(result);

        return new Response(locationId, displayType, ids, locationParams, results, rotation, sdkType);
    }

    public Response(@NonNull String locationId, int displayType, @NonNull IDs ids, @NonNull Optional/*<LocationParams>*/ locationParams, @NonNull List/*<ResponseResult>*/ results, @NonNull RotationInterval rotation, int sdkType) {
        this.locationId     = locationId;
        this.displayType    = displayType;
        this.ids            = ids;
        this.locationParams = locationParams;
        // The copy keeps later changes to the caller's list from reaching this response.
        this.results        = new ArrayList(results);
        this.rotation       = rotation;
        this.sdkType        = sdkType;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder text = new StringBuilder();

        text.append("{\n");
        text.append("  locationId: ").append(locationId).append(",\n");
        text.append("  displayType: ").append(displayType).append(",\n");
        text.append("  ids: ").append(ids).append(",\n");
        text.append("  locationParams: ");
        // appendOptional writes the wrapped value and then the separator, matching the other
        // lines.
        ResponseStringHelper.appendOptional(locationParams, text, ",\n");
        text.append("  results: ").append(results).append(",\n");
        text.append("  rotation: ").append(rotation).append(",\n");
        text.append("  sdkType: ").append(sdkType).append("\n");
        text.append("}");

        return text.toString();
    }

    @NonNull
    public List/*<ResponseResult>*/ getResults() {
        // Returns a fresh copy on each call, so modifying it does not affect this response.
        return new ArrayList(results);
    }

    /**
     * Holder for the four id strings of the ids block; fromJSON fills any missing one with an
     * empty string.
     */
    public static final class IDs {

        @NonNull
        public final String anid;

        @NonNull
        public final String diid;

        @NonNull
        public final String idfa;

        @NonNull
        public final String soc;

        public IDs(@NonNull String anid, @NonNull String diid, @NonNull String idfa, @NonNull String soc) {

            this.anid = anid;
            this.diid = diid;
            this.idfa = idfa;
            this.soc = soc;
        }

        @Override
        @NonNull
        public String toString() {
            return "{\n" +
                    "  anid: " + anid + ",\n" +
                    "  diid: " + diid + ",\n" +
                    "  idfa: " + idfa + ",\n" +
                    "  soc: " + soc + "\n" +
                    "}";
        }
    }

    /**
     * Exists only when location_params was present, not null, and contained an option object.
     */
    public static final class LocationParams {

        @NonNull
        public final LocationParams.Option option;

        public LocationParams(@NonNull LocationParams.Option option) {
            this.option = option;
        }

        @Override
        @NonNull
        public String toString() {
            return "{" +
                    " option: " + option + " " +
                    "}";
        }

        /**
         * A sub-option is empty when its key was absent from option, which is distinct from being
         * present with a false flag.
         */
        public static final class Option {

            @NonNull
            public final Optional/*<LocationParams.Option.NativeAdOption>*/ nativeAd;

            @NonNull
            public final Optional/*<LocationParams.Option.OpenMeasurementOption>*/ openMeasurement;

            public Option(@NonNull Optional/*<LocationParams.Option.NativeAdOption>*/ nativeAd, @NonNull Optional/*<LocationParams.Option.OpenMeasurementOption>*/ openMeasurement) {
                this.nativeAd = nativeAd;
                this.openMeasurement = openMeasurement;
            }

            @Override
            @NonNull
            public String toString() {
                StringBuilder text = new StringBuilder();

                text.append("{\n");
                text.append("  nativeAd: ");
                ResponseStringHelper.appendOptional(nativeAd, text, ",\n");
                text.append("  openMeasurement: ").append(openMeasurement.orNull()).append("\n");
                text.append("}");

                return text.toString();
            }

            public static final class NativeAdOption {

                /**
                 * false when included_template was absent.
                 */
                public final boolean includedTemplate;

                public NativeAdOption(@NonNull Optional/*<Boolean>*/ includedTemplate) {
                    // The cast unboxes the stored Boolean; an empty Optional defaults to false.
                    this.includedTemplate = (boolean)includedTemplate.orElse(false);
                }

                @Override
                @NonNull
                public String toString() {
                    return "{" +
                            " includedTemplate: " + includedTemplate + " " +
                            "}";
                }
            }

            public static final class OpenMeasurementOption {

                /**
                 * false when enable_webView_display was absent.
                 */
                public final boolean enableWebViewDisplay;

                public OpenMeasurementOption(@NonNull Optional/*<Boolean>*/ enableWebViewDisplay) {
                    // Same unboxing and false default as NativeAdOption.
                    this.enableWebViewDisplay = (boolean)enableWebViewDisplay.orElse(false);
                }

                @Override
                @NonNull
                public String toString() {
                    return "{" +
                            " enableWebViewDisplay: " + enableWebViewDisplay + " " +
                            "}";
                }
            }
        }
    }
}
