/*
 * Parses the "creative_params" object of an ad response into immutable value objects: a
 * landing-page URL, optional viewability rules, optional mediation settings, a tracker URL list
 * and optional bidder details. CreativeParams.fromJSON reads the outer object, then passes the
 * same "creative_params" object to each nested fromJSON. Each nested parser therefore takes the
 * parent and looks up its own key inside it. Any JSONException raised on the way is rethrown as
 * ResponseParserException.invalidJSON, and a missing required key as keyNotFound, so callers see
 * one exception type. The toString methods build indented multi-line text and hand Optional fields
 * to ResponseStringHelper.appendValue.
 */
package com.socdm.d.adgeneration.adresponse;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @exclude
 */
@SuppressWarnings("MismatchedQueryAndUpdateOfStringBuilder")
public final class CreativeParams {
  /**
   * Settings for mediating the ad, read from "creative_params.mediation"; each field is an
   * Optional because every key inside that object may be absent.
   */
  public static final class Mediation {
    @NonNull
    public final Optional<Integer> type;
    @NonNull
    public final Optional<String> className;
    @NonNull
    public final Optional<String> adId;
    @NonNull
    public final Optional<Map<String, ?>> param;
    @NonNull
    public final Optional<Integer> movie;

    public Mediation(
        @NonNull final Optional<Integer> type,
        @NonNull final Optional<String> className,
        @NonNull final Optional<String> adId,
        @NonNull final Optional<Map<String, ?>> param,
        @NonNull final Optional<Integer> movie
    ) {
      this.type = type;
      this.className = className;
      this.adId = adId;
      this.param = param;
      this.movie = movie;
    }

    /**
     * Expects the parent object and throws keyNotFound when it has no "mediation" key, even though
     * CreativeParams.fromJSON only calls it after checking that key. "type" and "movie" must be
     * integers when present; a non-numeric value makes getInt throw, which surfaces as invalidJSON
     * rather than as an empty field.
     */
    static @NonNull Mediation fromJSON(
        final @NonNull JSONObject json
    ) throws ResponseParserException {
      try {
        if (!json.has("mediation")) {
          throw ResponseParserException.keyNotFound("mediation");
        }
        final JSONObject mediation = json.getJSONObject("mediation");
        final Optional<Integer> type =
            mediation.has("type")
            ? Optional.of(mediation.getInt("type"))
            : Optional.empty();
        final Optional<String> className = Optional.of(mediation.optString("class", null));
        final Optional<String> adId = Optional.of(mediation.optString("adid", null));
        final Optional<Integer> movie =
            mediation.has("movie")
            ? Optional.of(mediation.getInt("movie"))
            : Optional.empty();
        final Optional<Map<String, ?>> param;
        // Copies every key of "param" into a new map and keeps each value as org.json returns it,
        // so a nested object stays a JSONObject; for example {"zone":"12","opts":{"a":1}} yields a
        // String and a JSONObject.
        if (mediation.has("param")) {
          final JSONObject paramJSON = mediation.getJSONObject("param");
          final Map<String, Object> map = new HashMap<>();
          final Iterator<String> iterator = paramJSON.keys();
          while (iterator.hasNext()) {
            final String key = iterator.next();
            map.put(key, paramJSON.get(key));
          }
          param = Optional.of(map);
        } else {
          param = Optional.empty();
        }
        return new Mediation(type, className, adId, param, movie);
      } catch (final JSONException exception) {
        throw ResponseParserException.invalidJSON(exception);
      }
    }

    @Override
    public @NonNull String toString() {
      // Each appendValue call receives the Optional, the builder so far and the label of the next
      // field, and the chain continues on the builder it returns.
      final StringBuilder builder = new StringBuilder("{\n  type: ");
      final StringBuilder withAdId = ResponseStringHelper.appendValue(this.type, builder, ",\n  className: ")
          .append(this.className.orNull())
          .append(",\n  adId: ")
          .append(this.adId.orNull())
          .append(",\n  param: ");
      return ResponseStringHelper.appendValue(this.param, withAdId, ",\n  movie: ")
          .append(this.movie.orNull())
          .append("\n}")
          .toString();
    }
  }

  /**
   * Viewability measurement rules; the constructor replaces missing values with defaults, so the
   * deprecated primitive fields always hold a number or flag.
   */
  public static final class Viewability {
    /**
     * All four inputs are empty, which yields ratio 0.5, duration 1.0, chargeWhenLoading true and
     * no measurement interval.
     */
    @NonNull
    public static final Viewability DEFAULT = new Viewability(
        Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty()
    );

    @NonNull
    public final Optional<Double> measurementInterval;
    @Deprecated
    @NonNull
    public final boolean chargeWhenLoading;
    @Deprecated
    @NonNull
    public final double ratio;
    @Deprecated
    @NonNull
    public final double duration;

    /**
     * Defaults are duration 1.0, ratio 0.5 and chargeWhenLoading true. A duration or ratio of zero
     * or less forces chargeWhenLoading to true whatever the JSON said; for example ratio 0 with
     * charge_when_loading false still gives true. duration and ratio must be assigned before the
     * last statement, which reads them through this.
     */
    public Viewability(
        @NonNull final Optional<Boolean> chargeWhenLoading,
        @NonNull final Optional<Double> ratio,
        @NonNull final Optional<Double> duration,
        @NonNull final Optional<Double> measureInterval
    ) {
      this.duration = duration.orElse(1.0);
      this.ratio = ratio.orElse(0.5);
      this.measurementInterval = measureInterval;
      this.chargeWhenLoading = (this.duration <= 0) || (this.ratio <= 0) || chargeWhenLoading.orElse(true);
    }

    /**
     * Converts seconds to milliseconds and truncates toward zero: 1.5 gives 1500, 0.0004 gives 0.
     */
    public long getDurationInMilliseconds() {
      return (long)(this.duration * 1000);
    }

    /**
     * True only when both ratio and duration are above zero; with the defaults 0.5 and 1.0 it is
     * true.
     */
    public boolean isValidInLegacy() {
      return (
          (this.ratio > 0) &&
          (this.duration > 0)
      );
    }

    /**
     * Like Mediation.fromJSON, it takes the parent object and requires its "viewability" key. Each
     * present key must have the expected JSON type; a value such as "ratio": "half" makes
     * getDouble throw, and the whole parse fails with invalidJSON.
     */
    static @NonNull Viewability fromJSON(
        final @NonNull JSONObject json
    ) throws ResponseParserException {
      try {
        if (!json.has("viewability")) {
          throw ResponseParserException.keyNotFound("viewability");
        }
        final JSONObject viewability = json.getJSONObject("viewability");
        final Optional<Boolean> chargeWhenLoading =
            viewability.has("charge_when_loading")
            ? Optional.of(viewability.getBoolean("charge_when_loading"))
            : Optional.empty();
        final Optional<Double> ratio =
            viewability.has("ratio")
            ? Optional.of(viewability.getDouble("ratio"))
            : Optional.empty();
        final Optional<Double> duration =
            viewability.has("duration")
            ? Optional.of(viewability.getDouble("duration"))
            : Optional.empty();
        final Optional<Double> measurementInterval =
            viewability.has("measurement_interval")
            ? Optional.of(viewability.getDouble("measurement_interval"))
            : Optional.empty();
        return new Viewability(chargeWhenLoading, ratio, duration, measurementInterval);
      } catch (final JSONException exception) {
        throw ResponseParserException.invalidJSON(exception);
      }
    }

    @Override
    public @NonNull String toString() {
      return (
          "{\n" +
          "  chargeWhenLoading: " + this.chargeWhenLoading + ",\n" +
          "  ratio: " + this.ratio + ",\n" +
          "  duration: " + this.duration + ",\n" +
          "  measurementInterval: " + this.measurementInterval.orNull() + "\n" +
          "}"
      );
    }
  }

  public static final class BidderParams {
    @NonNull
    public final String successfulBidder;

    public BidderParams(
        @NonNull final String successfulBidder
    ) {
      this.successfulBidder = successfulBidder;
    }

    /**
     * Both "bidder_params" and its "successful_bidder" are required; a missing one is reported
     * through keyNotFound with its dotted path.
     */
    static @NonNull BidderParams fromJSON(
        final @NonNull JSONObject json
    ) throws ResponseParserException {
      try {
        if (!json.has("bidder_params")) {
          throw ResponseParserException.keyNotFound("bidder_params");
        }
        final JSONObject bidderParams = json.getJSONObject("bidder_params");
        if (!bidderParams.has("successful_bidder")) {
          throw ResponseParserException.keyNotFound("bidder_params.successful_bidder");
        }
        final String successfulBidder = bidderParams.getString("successful_bidder");
        return new BidderParams(successfulBidder);
      } catch (final JSONException exception) {
        throw ResponseParserException.invalidJSON(exception);
      }
    }

    @Override
    public @NonNull String toString() {
      return "{ successfulBidder: " + this.successfulBidder + " }";
    }
  }

  @NonNull
  public final Optional<String> lpUrl;
  @NonNull
  public final Optional<Viewability> viewability;
  @NonNull
  public final Optional<Mediation> mediation;
  /**
   * Private, so outside code reaches it only through getTrackers, which hands back a copy.
   */
  private final Optional<List<String>> trackers;
  @NonNull
  public final Optional<BidderParams> bidderParams;

  public CreativeParams(
      @NonNull final Optional<String> lpUrl,
      @NonNull final Optional<Viewability> viewability,
      @NonNull final Optional<Mediation> mediation,
      @NonNull final Optional<List<String>> trackers,
      @NonNull final Optional<BidderParams> bidderParams
  ) {
    this.lpUrl = lpUrl;
    this.viewability = viewability;
    this.mediation = mediation;
    this.trackers = trackers;
    this.bidderParams = bidderParams;
  }

  /**
   * Entry point: takes the whole response object and requires its "creative_params" key.
   * "viewability", "mediation" and "bidder_params" are parsed only when present, so their absence
   * gives empty Optionals. A section that is present but malformed aborts the whole parse with
   * ResponseParserException.
   */
  public static @NonNull CreativeParams fromJSON(
      final @NonNull JSONObject json
  ) throws ResponseParserException {
    try {
      if (!json.has("creative_params")) {
        throw ResponseParserException.keyNotFound("creative_params");
      }
      final JSONObject creativeParams = json.getJSONObject("creative_params");
      final Optional<String> lpUrl = Optional.of(creativeParams.optString("lp_url", null));
      final Optional<Viewability> viewability =
          creativeParams.has("viewability")
          ? Optional.of(Viewability.fromJSON(creativeParams))
          : Optional.empty();
      final Optional<Mediation> mediation =
          creativeParams.has("mediation")
          ? Optional.of(Mediation.fromJSON(creativeParams))
          : Optional.empty();
      final Optional<List<String>> trackers;
      // Tracker entries are read in array order with getString. An empty array gives a present,
      // empty list, unlike Link in the native parser, which turns an empty tracker list into an
      // empty Optional.
      if (creativeParams.has("trackers")) {
        final JSONArray trackersJSON = creativeParams.getJSONArray("trackers");
        final List<String> trackersList = new ArrayList<>();
        for (int i = 0; i < trackersJSON.length(); ++i) {
          trackersList.add(trackersJSON.getString(i));
        }
        trackers = Optional.of(trackersList);
      } else {
        trackers = Optional.empty();
      }
      final Optional<BidderParams> bidderParams =
          creativeParams.has("bidder_params")
          ? Optional.of(BidderParams.fromJSON(creativeParams))
          : Optional.empty();
      return new CreativeParams(lpUrl, viewability, mediation, trackers, bidderParams);
    } catch (final JSONException exception) {
      throw ResponseParserException.invalidJSON(exception);
    }
  }

  @Override
  public @NonNull String toString() {
    final StringBuilder builder = new StringBuilder("{\n  lpUrl: ")
        .append(this.lpUrl.orNull())
        .append(",\n  viewability: ");
    final StringBuilder withViewability = ResponseStringHelper.appendValue(this.viewability, builder, ",\n  mediation: ");
    final StringBuilder withMediation = ResponseStringHelper.appendValue(this.mediation, withViewability, ",\n  trackers: ");
    return ResponseStringHelper.appendValue(this.trackers, withMediation, ",\n  bidderParams: ")
        .append(this.bidderParams.orNull())
        .append("\n}")
        .toString();
  }


  /**
   * トラッカーの URL のリストのコピーを返します。
   *
   * @return トラッカーの URL のリストのコピー
   */
  public @NonNull Optional<List<String>> getTrackers() {
    // orThrow throws NoValueException when no trackers were parsed, and that becomes an empty
    // Optional; otherwise a new ArrayList is returned, so changes made by the caller do not reach
    // this object.
    try {
      return Optional.of(new ArrayList<>(this.trackers.orThrow()));
    } catch (final Optional.NoValueException exception) {
      return Optional.empty();
    }
  }
}
