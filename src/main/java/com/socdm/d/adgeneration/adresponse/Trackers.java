/*
 * Parses the trackers block of an ad response into an impression condition, an expiry, area-time
 * thresholds, impression URLs and viewability URL lists. fromJSON takes the enclosing object,
 * requires a trackers key and builds each part: impcondition needs both area and ms, impexpirems,
 * areatime and the URL arrays may be missing, and imp always yields an Imp, possibly with no URLs.
 * Constructors clamp numbers into range and copy every list, and getters return new copies. Any
 * JSON type mismatch fails the parse as ResponseParserException.invalidJSON.
 */
package com.socdm.d.adgeneration.adresponse;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "trackers": {
 *   "impcondition": {
 *     "area": 0.3,
 *     "ms": 1000
 *   },
 *   "viewable_imp": [
 *     "..."
 *   ],
 *   "viewable_measured": [
 *     "..."
 *   ],
 *   "impexpirems": 10000,
 *   "areatime": [
 *     { "area": 0.3, "ms": 1000, "urls": [ "..." ] },
 *     { "area": 0.5, "ms": 1500, "urls": [ "..." ] }
 *   ],
 *   "imp": [
 *     "..."
 *   ]
 * }
 */
public final class Trackers {

    /**
     * Empty when impcondition is absent; when present, both area and ms were given.
     */
    @NonNull
    public final Optional/*<ImpCondition>*/ impCondition;

    /**
     * Empty when impexpirems is absent.
     */
    @NonNull
    public final Optional/*<ImpExpire>*/ impExpire;

    @Deprecated
    @NonNull
    public final Optional/*<ViewableImp>*/ viewableImp;

    @Deprecated
    @NonNull
    public final Optional/*<ViewableMeasured>*/ viewableMeasured;

    /**
     * One entry per areatime element in input order; exposed only as a copy via getAreaTime.
     */
    private final ArrayList/*<Trackers.AreaTime>*/ areaTimes;

    /**
     * Always present; holds an empty list when imp is absent.
     */
    @NonNull
    public final Imp imp;

    public Trackers(@NonNull Optional/*<Trackers.ImpCondition>*/ impCondition, @NonNull Optional/*<Trackers.ImpExpire>*/ impExpire, @NonNull List/*<Trackers.AreaTime>*/ areaTimes, @NonNull Imp imp, @NonNull Optional/*<Trackers.ViewableImp>*/ viewableImp, @NonNull Optional/*<Trackers.ViewableMeasured>*/ viewableMeasured) {
        this.impCondition      = impCondition;
        this.impExpire         = impExpire;
        this.areaTimes         = new ArrayList(areaTimes);
        this.imp               = imp;
        this.viewableImp       = viewableImp;
        this.viewableMeasured  = viewableMeasured;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder text = new StringBuilder();

        text.append("{\n");
        text.append("  impCondition: ");
        ResponseStringHelper.appendOptional(impCondition, text, ",\n");
        text.append("  impExpire: ");
        ResponseStringHelper.appendOptional(impExpire, text, ",\n");
        text.append("  areaTime: ").append(areaTimes).append(",\n");
        text.append("  imp: ").append(imp).append(",\n");
        text.append("  viewableImp: ");
        ResponseStringHelper.appendOptional(viewableImp, text, ",\n");
        text.append("  viewableMeasured: ").append(viewableMeasured.orNull()).append("\n");
        text.append("}");

        return text.toString();
    }

    /**
     * value is the object that contains trackers, not the trackers object itself.
     */
    @NonNull
    public static Trackers fromJSON(@NonNull JSONObject value) throws ResponseParserException {
        try
        {
            // keyNotFound is not a JSONException, so it leaves this method unchanged instead of
            // being rewrapped as invalidJSON.
            if (!value.has("trackers")) {
                throw ResponseParserException.keyNotFound("trackers");
            }

            final JSONObject trackers = value.getJSONObject("trackers");
            final Optional/*<Trackers.ImpCondition>*/ impCondition;
            final Optional/*<Trackers.ImpExpire>*/ impExpire;

            if (trackers.has("impcondition")) {
                // fromJSON10 gets the trackers object and reads impcondition from it again.
                impCondition = Optional.of(Trackers.ImpCondition.fromJSON10(trackers));
            }
            else {
                impCondition = Optional.empty();
            }
            if (trackers.has("impexpirems"))	{
                // ImpExpire clamps negative values to 0.
                final long ms = trackers.getLong("impexpirems");
                impExpire = Optional.of(new Trackers.ImpExpire(ms));
            }
            else {
                impExpire = Optional.empty();
            }

            final ArrayList/*<Trackers.AreaTime>*/ areaTimes = new ArrayList();

            if (trackers.has("areatime")) {
                JSONArray areaTime = trackers.getJSONArray("areatime");

                // Each element must be an object, else getJSONObject throws and the whole trackers
                // parse fails.
                for (int i = 0; i < areaTime.length(); i++) {
                    JSONObject time = areaTime.getJSONObject(i);
                    final Optional/*<Double>*/ area;
                    // area and ms are read separately here; AreaTime keeps neither unless both are
                    // present.
                    if (time.has("area")) {
                        area = Optional.of(time.getDouble("area"));
                    }
                    else {
                        area = Optional.empty();
                    }
                    final Optional/*<Long>*/ ms;
                    if (time.has("ms")) {
                        ms = Optional.of(time.getLong("ms"));
                    }
                    else {
                        ms = Optional.empty();
                    }
                    final ArrayList/*<String>*/ urls = new ArrayList();
                    if (time.has("urls")) {
                        JSONArray _urls = time.getJSONArray("urls");
                        for (int j = 0; j < _urls.length(); j++) {
                            urls.add(_urls.getString(j));
                        }
                    }

                    // For example {"area":0.3,"urls":["u"]} with no ms becomes an AreaTime whose
                    // area and ms are both empty, which isLoadTrigger reports as true.
                    areaTimes.add(new Trackers.AreaTime(area, ms, urls));
                }
            }

            final ArrayList/*<String>*/ impList  = new ArrayList();

            if (trackers.has("imp")) {
                JSONArray imp = trackers.getJSONArray("imp");
                for (int i = 0; i < imp.length(); i++) {
                    impList.add(imp.getString(i));
                }
            }

            // impList is never null, so the Optional passed to Imp is always filled.
            final Imp               imp = new Imp(Optional.of(impList));

            final Optional/*<ViewableImp>*/ viewableImp;
            // viewable_imp and viewable_measured are parsed the same way: an absent key gives an
            // empty Optional, a present array gives a copied URL list.
            if (trackers.has("viewable_imp"))
            {
                final JSONArray _v = trackers.getJSONArray("viewable_imp");
                final ArrayList/*<String>*/ viewableImpList = new ArrayList();

                for (int i = 0; i < _v.length(); i++) {
                    viewableImpList.add(_v.getString(i));
                }
                viewableImp    = Optional.of(new Trackers.ViewableImp(viewableImpList));
            }
            else {
                viewableImp = Optional.empty();
            }

            final Optional/*<ViewableMeasured>*/ viewableMeasured;
            if (trackers.has("viewable_measured"))
            {
                final JSONArray _v = trackers.getJSONArray("viewable_measured");
                final ArrayList/*<String>*/ viewableMeasuredList = new ArrayList();

                for (int i = 0; i < _v.length(); i++) {
                    viewableMeasuredList.add(_v.getString(i));
                }
                viewableMeasured    = Optional.of(new Trackers.ViewableMeasured(viewableMeasuredList));
            }
            else {
                viewableMeasured = Optional.empty();
            }


            return new Trackers(impCondition, impExpire, areaTimes, imp, viewableImp, viewableMeasured);
        }
        catch (JSONException error)
        {
            throw ResponseParserException.invalidJSON(error);
        }
    }

    @NonNull
    public List/*<Trackers.AreaTime>*/ getAreaTime() {
        return new ArrayList(areaTimes);
    }

    /**
     * Visibility threshold whose area is clamped to [0, 1] and ms to at least 0.
     */
    public static final class ImpCondition {

        public final double area;

        public final long ms;

        public ImpCondition(double area, long ms) {
            // For example area 1.5 becomes 1.0, area -0.2 becomes 0.0, and ms -10 becomes 0.
            this.area = Math.min(Math.max(area, 0.0D), 1.0D);
            this.ms   = Math.max(ms, 0);
        }

        /**
         * Expects the trackers object and fails with keyNotFound naming impcondition,
         * impcondition.area or impcondition.ms when that key is missing.
         */
        static Trackers.ImpCondition fromJSON10(JSONObject value) throws ResponseParserException {
            try {

                if (!value.has("impcondition")) {
                    throw ResponseParserException.keyNotFound("impcondition");
                }
                JSONObject v = value.getJSONObject("impcondition");

                if (!v.has("area")) {
                    throw ResponseParserException.keyNotFound("impcondition.area");
                }
                if (!v.has("ms")) {
                    throw ResponseParserException.keyNotFound("impcondition.ms");
                }

                double _area = v.getDouble("area");
                long _ms = v.getLong("ms");
                return new Trackers.ImpCondition(_area, _ms);
            } catch (JSONException error) {
                throw ResponseParserException.invalidJSON(error);
            }
        }

        @Override
        @NonNull
        public String toString() {
            return "{ area: " + this.area + ", ms: " + this.ms + " }";
        }
    }

    public static final class ImpExpire {

        public final long inMilliseconds;

        public ImpExpire(long v) {
            // A negative expiry such as -5000 is stored as 0.
            this.inMilliseconds = Math.max(v, 0);
        }

        @Override
        @NonNull
        public String toString() {
            return String.valueOf(this.inMilliseconds);
        }
    }

    /**
     * One area/time threshold with its URLs; area and ms are either both present and clamped or
     * both empty.
     */
    public static final class AreaTime {

        @NonNull
        public final Optional/*<Double>*/ area;

        @NonNull
        public final Optional/*<Long>*/ ms;

        private final ArrayList/*<String>*/ urls;

        private static Double clampArea(Double area) {
            return Double.valueOf(Math.min(Math.max(area.doubleValue(), 0.0D), 1.0D));
        }

        private static Long clampMs(Long ms) {
            return Long.valueOf(Math.max(ms.longValue(), 0));
        }

        public AreaTime(@NonNull Optional/*<Double>*/ area, @NonNull Optional/*<Long>*/ ms, @NonNull List/*<String>*/ urls) {
            // If either input is empty both fields become empty, so one never exists without the
            // other. For example area 1.2 with ms 1500 gives area 1.0 and ms 1500.
            this.area = area.isPresent() == true && ms.isPresent() == true ? area.map(v -> { return clampArea((Double) v); }) : Optional.empty();
            this.ms   = ms.isPresent() == true && area.isPresent() == true ? ms.map(v -> { return clampMs((Long) v); }) : Optional.empty();
            this.urls = new ArrayList(urls);
        }

        /**
         * True exactly when the threshold pair is absent, which the constructor causes whenever
         * area or ms was missing.
         */
        public boolean isLoadTrigger() {
            return this.area.isEmpty() || this.ms.isEmpty();
        }

        @NonNull
        public List/*<String>*/ getUrls() {
            return new ArrayList(urls);
        }

        @Override
        @NonNull
        public String toString() {
            StringBuilder text = new StringBuilder();

            text.append("{ area: ");
            ResponseStringHelper.appendOptional(this.area, text, ", ms: ");
            ResponseStringHelper.appendOptional(this.ms, text, ", urls: ");
            text.append(this.urls).append(" }");

            return text.toString();
        }
    }

    /**
     * URL list from viewable_imp, stored and returned only as copies.
     */
    @Deprecated
    public static final class ViewableImp {

        private final ArrayList/*<String>*/ urls;

        public ViewableImp(@NonNull List/*<String>*/ urls) {
            this.urls = new ArrayList(urls);
        }

        @NonNull
        public List/*<String>*/ getUrls() {
            return new ArrayList(urls);
        }

        @Override
        @NonNull
        public String toString() {
            return this.urls.toString();
        }
    }

    /**
     * URL list from viewable_measured, stored and returned only as copies.
     */
    @Deprecated
    public static final class ViewableMeasured {

        private final ArrayList/*<String>*/ urls;

        public ViewableMeasured(@NonNull List/*<String>*/ urls) {
            this.urls = new ArrayList(urls);
        }

        @NonNull
        public List/*<String>*/ getUrls() {
            return new ArrayList(urls);
        }

        @Override
        @NonNull
        public String toString() {
            return this.urls.toString();
        }
    }

    /**
     * URL list from imp; stored and returned only as copies.
     */
    public static final class Imp {

        private final ArrayList/*<String>*/ urls;

        public Imp(@NonNull Optional/*<List<String>>*/ urls) {
            // The cast assumes the Optional holds a List; an empty Optional gives an empty list.
            this.urls = new ArrayList((List) urls.orElse(new ArrayList()));
        }

        @NonNull
        public List/*<String>*/ getUrls() {
            return new ArrayList(urls);
        }

        @Override
        @NonNull
        public String toString() {
            return this.urls.toString();
        }
    }
}
