/*
 * Parses a native ad object into immutable value objects: a list of assets, impression and event
 * trackers, an optional JavaScript tracker, an optional click Link, a version and a raw extension.
 * Native.fromJSON reads the "native_ad" key, or "native" when the former is absent, and walks the
 * assets array through Asset.fromJSON, which picks one content parser per AssetID. Asset and Link
 * parsing is lenient and returns an empty Optional for missing or malformed input, so a bad asset
 * or link is dropped instead of failing the ad. Errors at the top level are rethrown as
 * ResponseParserException. Lists are copied on construction and in each getter.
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
 * @exclude
 */
@SuppressWarnings("MismatchedQueryAndUpdateOfStringBuilder")
public final class Native {
  public static final class Asset {
    /**
     * Maps asset kinds to their numeric ids in the JSON; 1 to 7 and 501 to 503 are the only ids
     * recognized.
     */
    public enum AssetID {
      TITLE(1),
      MAIN_IMAGE(2),
      ICON_IMAGE(3),
      SPONSORED(4),
      DESC(5),
      CTA_TEXT(6),
      VIDEO(7),
      ACCOMPANYING_TEXT(501),
      OPT_OUT_URL(502),
      ICON_URL(503);

      public final int value;

      AssetID(
          final int value
      ) {
        this.value = value;
      }

      /**
       * Linear scan over all constants. An unknown id such as 8 or 500 gives an empty Optional,
       * which Asset.fromJSON treats as a reason to drop the asset.
       */
      public static @NonNull Optional<AssetID> fromValue(
          final int value
      ) {
        for (final AssetID entry : AssetID.values()) {
          if (entry.value == value) {
            return Optional.of(entry);
          }
        }
        return Optional.empty();
      }
    }

    public static final class Title {
      @NonNull
      public final String text;
      @NonNull
      public final Optional<Object> ext;

      public Title(
          @NonNull final String text,
          @NonNull final Optional<Object> ext
      ) {
        this.text = text;
        this.ext = ext;
      }

      /**
       * Requires "text". Without it, or when reading fails with a JSONException, it returns empty
       * rather than throwing, so the caller skips this title. "ext" is kept as whatever raw value
       * org.json holds.
       */
      static @NonNull Optional<Title> fromJSON(
          final @NonNull JSONObject json
      ) {
        try {
          if (!json.has("text")) {
            return Optional.empty();
          }
          final String text = json.getString("text");
          final Optional<Object> ext =
              json.has("ext")
              ? Optional.of(json.get("ext"))
              : Optional.empty();
          return Optional.of(new Title(text, ext));
        } catch (final JSONException exception) {
          return Optional.empty();
        }
      }

      @Override
      public @NonNull String toString() {
        return (
            "{\n" +
            "  text: " + this.text + ",\n" +
            "  ext: " + this.ext.orNull() + "\n" +
            "}"
        );
      }
    }

    public static final class Image {
      public final int height;
      public final int width;
      @NonNull
      public final String url;
      @NonNull
      public final Optional<Object> ext;

      public Image(
          final int height,
          final int width,
          @NonNull final String url,
          @NonNull final Optional<Object> ext
      ) {
        this.height = height;
        this.width = width;
        this.url = url;
        this.ext = ext;
      }

      /**
       * All three of "h", "w" and "url" must be present; for example {"h":100,"url":"x"} without
       * "w" yields empty. A JSONException while reading them also gives an empty result.
       */
      static @NonNull Optional<Image> fromJSON(
          final @NonNull JSONObject json
      ) {
        try {
          if (!(json.has("h") && json.has("w") && json.has("url"))) {
            return Optional.empty();
          }
          final int height = json.getInt("h");
          final int width = json.getInt("w");
          final String url = json.getString("url");
          final Optional<Object> ext =
              json.has("ext")
              ? Optional.of(json.get("ext"))
              : Optional.empty();
          return Optional.of(new Image(height, width, url, ext));
        } catch (final JSONException exception) {
          return Optional.empty();
        }
      }

      @Override
      public @NonNull String toString() {
        return (
            "{\n" +
            "  height: " + this.height + ",\n" +
            "  width: " + this.width + ",\n" +
            "  url: " + this.url + ",\n" +
            "  ext: " + this.ext.orNull() + "\n" +
            "}"
        );
      }
    }

    public static final class NativeData {
      @NonNull
      public final String value;
      @NonNull
      public final Optional<String> label;
      @NonNull
      public final Optional<Object> ext;

      public NativeData(
          @NonNull final String value,
          @NonNull final Optional<String> label,
          @NonNull final Optional<Object> ext
      ) {
        this.value = value;
        this.label = label;
        this.ext = ext;
      }

      /**
       * Only "value" is required; "label" comes from optString with a null fallback, and "ext" is
       * kept raw.
       */
      static @NonNull Optional<NativeData> fromJSON(
          final @NonNull JSONObject json
      ) {
        try {
          if (!json.has("value")) {
            return Optional.empty();
          }
          final String value = json.getString("value");
          final Optional<String> label = Optional.of(json.optString("label", null));
          final Optional<Object> ext =
              json.has("ext")
              ? Optional.of(json.get("ext"))
              : Optional.empty();
          return Optional.of(new NativeData(value, label, ext));
        } catch (final JSONException exception) {
          return Optional.empty();
        }
      }

      @SuppressWarnings({"DefaultLocale", "TextBlockMigration"})
      @Override
      public @NonNull String toString() {
        return (
            "{\n" +
            "  value: " + this.value + ",\n" +
            "  label: " + this.label.orNull() + ",\n" +
            "  ext: " + this.ext.orNull() + "\n" +
            "}"
        );
      }
    }

    /**
     * Holds the VAST tag string of a video asset; it has no fromJSON of its own, and
     * Asset.fromJSON reads it inline.
     */
    public static final class Video {
      @NonNull
      public final String vasttag;

      public Video(
          @NonNull final String vasttag
      ) {
        this.vasttag = vasttag;
      }

      @Override
      public @NonNull String toString() {
        return (
            "{\n" +
            "  vasttag: " + this.vasttag + "\n" +
            "}"
        );
      }
    }

    /**
     * In an Asset built by fromJSON, the id selects which one of title, image, data and video is
     * present; the public constructor does not enforce this.
     */
    @NonNull
    public final AssetID id;
    @NonNull
    public final Optional<Title> title;
    @NonNull
    public final Optional<Image> image;
    @NonNull
    public final Optional<NativeData> data;
    @NonNull
    public final Optional<Video> video;

    public Asset(
        @NonNull final AssetID id,
        @NonNull final Optional<Title> title,
        @NonNull final Optional<Image> image,
        @NonNull final Optional<NativeData> data,
        @NonNull final Optional<Video> video
    ) {
      this.id = id;
      this.title = title;
      this.image = image;
      this.data = data;
      this.video = video;
    }

    /**
     * Returns empty instead of throwing when there is no "id", when the id is outside AssetID,
     * when the content object its id expects is missing, or when its content parser rejects it.
     * VIDEO reads "video", TITLE reads "title", MAIN_IMAGE and ICON_IMAGE read "img", and every
     * other id reads "data". For example, {"id":2,"data":{...}} is dropped because id 2 expects
     * "img".
     */
    static @NonNull Optional<Asset> fromJSON(
        final @NonNull JSONObject json
    ) {
      try {
        if (!json.has("id")) {
          return Optional.empty();
        }
        final Optional<AssetID> id = AssetID.fromValue(json.getInt("id"));
        if (id.isEmpty()) {
          return Optional.empty();
        }
        // Unwraps the id that was just found present; the null check keeps null from reaching the
        // switch.
        final AssetID assetID = id.orElse(null);
        if (assetID == null) {
          return Optional.empty();
        }
        switch (assetID) {
          case VIDEO:
            if (json.has("video")) {
              Optional<Video> content;
              // A non-object "video" value makes getJSONObject throw outside the inner try, and
              // the outer catch turns that into an empty result.
              final JSONObject contentJSON = json.getJSONObject("video");
              // A missing or unreadable "vasttag" leaves content empty, so this case breaks to the
              // final empty return.
              try {
                if (!contentJSON.has("vasttag")) {
                  content = Optional.empty();
                } else {
                  final String vasttag = contentJSON.getString("vasttag");
                  content = Optional.of(new Video(vasttag));
                }
              } catch (final JSONException exception) {
                content = Optional.empty();
              }
              if (content.isPresent()) {
                return Optional.of(new Asset(
                    assetID,
                    Optional.empty(),
                    Optional.empty(),
                    Optional.empty(),
                    content
                ));
              }
            }
            break;
          case TITLE:
            if (json.has("title")) {
              final Optional<Title> content = Title.fromJSON(json.getJSONObject("title"));
              if (content.isPresent()) {
                return Optional.of(new Asset(
                    assetID,
                    content,
                    Optional.empty(),
                    Optional.empty(),
                    Optional.empty()
                ));
              }
            }
            break;
          case MAIN_IMAGE:
          case ICON_IMAGE:
            if (json.has("img")) {
              final Optional<Image> content = Image.fromJSON(json.getJSONObject("img"));
              if (content.isPresent()) {
                return Optional.of(new Asset(
                    assetID,
                    Optional.empty(),
                    content,
                    Optional.empty(),
                    Optional.empty()
                ));
              }
            }
            break;
          case SPONSORED:
          case DESC:
          case CTA_TEXT:
          case ICON_URL:
          case OPT_OUT_URL:
          case ACCOMPANYING_TEXT:
            if (json.has("data")) {
              final Optional<NativeData> content = NativeData.fromJSON(json.getJSONObject("data"));
              if (content.isPresent()) {
                return Optional.of(new Asset(
                    assetID,
                    Optional.empty(),
                    Optional.empty(),
                    content,
                    Optional.empty()
                ));
              }
            }
            break;
        }
        // Reached when the content key for the id is absent or its parser returned empty.
        return Optional.empty();
      } catch (final JSONException exception) {
        return Optional.empty();
      }
    }

    @Override
    public @NonNull String toString() {
      final StringBuilder builder = new StringBuilder("{\n  id: ").append(this.id).append(",\n  title: ");
      final StringBuilder withTitle = ResponseStringHelper.appendValue(this.title, builder, ",\n  image: ");
      final StringBuilder withImage = ResponseStringHelper.appendValue(this.image, withTitle, ",\n  data: ");
      return ResponseStringHelper.appendValue(this.data, withImage, ",\n  video: ")
          .append(this.video.orNull())
          .append("\n}")
          .toString();
    }
  }

  /**
   * Click target of the ad, with its click and post-click tracker URLs.
   */
  public static final class Link {
    @NonNull
    public final String url;
    @NonNull
    public final Optional<Object> ext;
    @NonNull
    public final Optional<List<String>> clickTrackers;
    @NonNull
    public final Optional<List<String>> postClickTrackers;
    @Deprecated
    @NonNull
    public final Optional<String> fallback;

    public Link(
        @NonNull final String url,
        @NonNull final Optional<Object> ext,
        @NonNull final Optional<List<String>> clickTrackers,
        @NonNull final Optional<List<String>> postClickTrackers,
        @NonNull final Optional<String> fallback
    ) {
      this.url = url;
      this.ext = ext;
      this.clickTrackers = clickTrackers;
      this.postClickTrackers = postClickTrackers;
      this.fallback = fallback;
    }

    /**
     * Requires "url". Tracker arrays are copied in order, and an absent or empty array becomes an
     * empty Optional, so a present list is never empty. The post-click list is read from the key
     * spelled exactly "postClicktrackers".
     */
    static @NonNull Optional<Link> fromJSON(
        final @NonNull JSONObject json
    ) {
      try {
        if (!json.has("url")) {
          return Optional.empty();
        }
        final String url = json.getString("url");
        final Optional<Object> ext =
            json.has("ext")
            ? Optional.of(json.get("ext"))
            : Optional.empty();
        final List<String> clickTrackers = new ArrayList<>();
        if (json.has("clicktrackers")) {
          final JSONArray clickTrackersJSON = json.getJSONArray("clicktrackers");
          for (int i = 0; i < clickTrackersJSON.length(); ++i) {
            clickTrackers.add(clickTrackersJSON.getString(i));
          }
        }
        final Optional<List<String>> clickTrackersOptional =
            clickTrackers.isEmpty()
            ? Optional.empty()
            : Optional.of(clickTrackers);
        final List<String> postClickTrackers = new ArrayList<>();
        if (json.has("postClicktrackers")) {
          final JSONArray clickTrackersJSON = json.getJSONArray("postClicktrackers");
          for (int i = 0; i < clickTrackersJSON.length(); ++i) {
            postClickTrackers.add(clickTrackersJSON.getString(i));
          }
        }
        final Optional<List<String>> postClickTrackersOptional =
            postClickTrackers.isEmpty()
            ? Optional.empty()
            : Optional.of(postClickTrackers);
        final Optional<String> fallback = Optional.of(json.optString("fallback", null));
        return Optional.of(new Link(url, ext, clickTrackersOptional, postClickTrackersOptional, fallback));
      } catch (final JSONException exception) {
        return Optional.empty();
      }
    }

    @Override
    public @NonNull String toString() {
      final StringBuilder builder = new StringBuilder("{\n  url: ").append(this.url).append(",\n  ext: ");
      final StringBuilder withExt = ResponseStringHelper.appendValue(this.ext, builder, ",\n  clickTrackers: ");
      final StringBuilder withClickTrackers =
          ResponseStringHelper.appendValue(this.clickTrackers, withExt, ",\n  postClickTrackers: ");
      return ResponseStringHelper.appendValue(this.postClickTrackers, withClickTrackers, ",\n  fallback: ")
          .append(this.fallback.orNull())
          .append("\n}")
          .toString();
    }
  }

  /**
   * The list fields are private and hold copies made in the constructor. The getters return
   * further copies, so neither the caller's input list nor a returned list can change this object.
   */
  private final ArrayList<Asset> assets;
  private final ArrayList<String> impTrackers;
  @NonNull
  public final Optional<String> jsTracker;
  private final ArrayList<Object> eventTrackers;
  @NonNull
  public final Optional<Link> link;
  public final int ver;
  @NonNull
  public final Optional<Object> ext;

  public Native(
      @NonNull final List<Asset> assets,
      @NonNull final List<String> impTrackers,
      @NonNull final Optional<String> jsTracker,
      @NonNull final List<Object> eventTrackers,
      @NonNull final Optional<Link> link,
      final int ver,
      @NonNull final Optional<Object> ext
  ) {
    this.assets = new ArrayList<>(assets);
    this.impTrackers = new ArrayList<>(impTrackers);
    this.jsTracker = jsTracker;
    this.eventTrackers = new ArrayList<>(eventTrackers);
    this.link = link;
    this.ver = ver;
    this.ext = ext;
  }

  /**
   * When both "native_ad" and "native" exist, "native_ad" is used. "ver" defaults to 1 when
   * absent. Unlike asset parsing, any JSONException here fails the whole parse with invalidJSON,
   * including an element of "assets" that is not an object.
   */
  @SuppressWarnings("RedundantSuppression")
  public static @NonNull Native fromJSON(
      final @NonNull JSONObject json
  ) throws ResponseParserException {
    try {
      final String backingKey;
      if (json.has("native_ad")) {
        backingKey = "native_ad";
      } else if (json.has("native")) {
        backingKey = "native";
      } else {
        throw ResponseParserException.keyNotFound("native_ad/native");
      }
      @SuppressWarnings("unused") final int ver;
      final List<Asset> assets;
      final List<String> impTrackers;
      final Optional<String> jsTracker;
      final List<Object> eventTrackers;
      Optional<Link> link;
      @SuppressWarnings("unused") final Optional<Object> ext;
      final JSONObject nativeAd = json.getJSONObject(backingKey);
      ver = nativeAd.optInt("ver", 1);
      assets = new ArrayList<>();
      if (nativeAd.has("assets")) {
        final JSONArray assetsJSON = nativeAd.getJSONArray("assets");
        for (int i = 0; i < assetsJSON.length(); ++i) {
          // Invalid assets are skipped and the rest keep their array order; entries with ids 1, 99
          // and 2 give two assets, TITLE then MAIN_IMAGE.
          final Optional<Asset> asset = Asset.fromJSON(assetsJSON.getJSONObject(i));
          asset.ifPresent(assets::add);
        }
      }
      impTrackers = new ArrayList<>();
      if (nativeAd.has("imptrackers")) {
        final JSONArray impTrackersJSON = nativeAd.getJSONArray("imptrackers");
        for (int i = 0; i < impTrackersJSON.length(); ++i) {
          impTrackers.add(impTrackersJSON.getString(i));
        }
      }
      // Read with optString and a null fallback, like the other optional strings in these parsers.
      jsTracker = Optional.of(nativeAd.optString("jstracker", null));
      eventTrackers = new ArrayList<>();
      if (nativeAd.has("eventtrackers")) {
        final JSONArray eventTrackersJSON = nativeAd.getJSONArray("eventtrackers");
        for (int i = 0; i < eventTrackersJSON.length(); ++i) {
          // Event trackers are stored as the raw values org.json returns, without further parsing.
          eventTrackers.add(eventTrackersJSON.get(i));
        }
      }
      // A "link" that is present but invalid, such as one without "url", leaves link empty instead
      // of failing the ad.
      if (nativeAd.has("link")) {
        link = Link.fromJSON(nativeAd.getJSONObject("link"));
        if (!link.isPresent()) {
          link = Optional.empty();
        }
      } else {
        link = Optional.empty();
      }
      ext = nativeAd.has("ext") ? Optional.of(nativeAd.get("ext")) : Optional.empty();
      return new Native(assets, impTrackers, jsTracker, eventTrackers, link, ver, ext);
    } catch (final JSONException exception) {
      throw ResponseParserException.invalidJSON(exception);
    }
  }

  @Override
  public @NonNull String toString() {
    // The list fields are appended through their own toString, which in turn calls each Asset's
    // toString.
    final StringBuilder builder = new StringBuilder("{\n  assets: ").append(this.assets)
        .append(",\n  impTrackers: ").append(this.impTrackers)
        .append(",\n  jsTracker: ").append(this.jsTracker.orNull())
        .append(",\n  eventTrackers: ").append(this.eventTrackers)
        .append(",\n  link: ");
    return ResponseStringHelper.appendValue(this.link, builder, ",\n  ver: ")
        .append(this.ver)
        .append(",\n  ext: ")
        .append(this.ext.orNull())
        .append("\n}")
        .toString();
  }


  /**
   * クリエイティブアセットのリストのコピーを返します。
   *
   * @return クリエイティブアセットのリストのコピー
   */
  public @NonNull List<Asset> getAssets() {
    // Returns a fresh copy on each call, so changes to it do not affect this object.
    return new ArrayList<>(this.assets);
  }

  /**
   * イベントトラッカーのオブジェクトリストのコピーを返します。
   *
   * @return イベントトラッカーのオブジェクトリストのコピー
   */
  @SuppressWarnings("unused")
  public @NonNull List<Object> getEventTrackers() {
    return new ArrayList<>(this.eventTrackers);
  }

  /**
   * インプレッショントラッカーの URL のリストのコピーを返します。
   *
   * @return インプレッショントラッカーの URL のリストのコピー
   */
  @SuppressWarnings("unused")
  public @NonNull List<String> getImpTrackers() {
    return new ArrayList<>(this.impTrackers);
  }
}
