/*
 * Turns a server XML reply into a list of RestroomInfo objects with a pull parser. Each geo_object
 * element becomes one RestroomInfo built from its attributes. Each picture element is attached to
 * the most recently parsed object when their coordinate IDs match. An error element stops parsing
 * with a server exception. Thread interruption is checked at every event, and the info, map,
 * ranking and stamp list activities all call parseGeoObjects.
 */
package com.seldero;

import android.util.Xml;

import com.google.android.gms.maps.model.LatLng;
import com.lanrelia.geoobjectmap.GeoItem;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.ServerErrors;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ToiletXmlParser {
  /**
   * Returns a raw List whose elements are all RestroomInfo. It is empty when the reply has no
   * geo_object element.
   */
  static List parseGeoObjects(InputStream is) throws ServerErrors.ServerException, ServerErrors.TooManyGeoObjectsException, InterruptedException, XmlPullParserException {
    List list = new ArrayList();
    XmlPullParser parser = Xml.newPullParser();
    // The input is always decoded as UTF-8.
    parser.setInput(is, "UTF-8");
    int eventType = parser.getEventType();
    while (eventType != XmlPullParser.END_DOCUMENT) {
      // Thread.interrupted clears the interrupt flag, and the method then throws, so an
      // interrupted load stops at the next event instead of reading the rest of the document.
      if (Thread.interrupted()) {
        throw new InterruptedException();
      }
      try {
        switch (eventType) {
          case XmlPullParser.START_TAG:
            String name = parser.getName();
            RestroomInfo restroomInfo;

            if ("geo_object".equals(name)) {
              // Several fields take attributes under other names: name holds coordinate_id,
              // description holds name, distance holds reputation_avg, memoText holds memo and
              // memo holds web_detail_page_url. Likewise category holds updated_time, website
              // holds created_time and primaryLabel holds latest_comment.
              restroomInfo = new RestroomInfo();
              // ↓基本的なカラム

              // 管理ID
              restroomInfo.name = parser.getAttributeValue(null, "coordinate_id");

              // 名前
              restroomInfo.description = parser.getAttributeValue(null, "name");

              // 座標 lat/lng
              double lat = Double.parseDouble(parser.getAttributeValue(null, "lat"));
              // Numeric attributes must be present and well formed. A missing one passes null to
              // the parse call, which throws a runtime exception that is not caught here and
              // leaves the method.
              double lng = Double.parseDouble(parser.getAttributeValue(null, "lng"));
              restroomInfo.position = new LatLng(lat, lng);

              // 平均評価点 reputation_avg
              restroomInfo.distance = Double.parseDouble(parser.getAttributeValue(null,"reputation_avg"));
              // The five counts come from reputation_1 to reputation_5, in that order.
              restroomInfo.countA = Integer.parseInt(parser.getAttributeValue(null,"reputation_1"));
              restroomInfo.countB = Integer.parseInt(parser.getAttributeValue(null,"reputation_2"));
              restroomInfo.countC = Integer.parseInt(parser.getAttributeValue(null,"reputation_3"));
              restroomInfo.countD = Integer.parseInt(parser.getAttributeValue(null,"reputation_4"));
              restroomInfo.countE = Integer.parseInt(parser.getAttributeValue(null,"reputation_5"));

              // メモ memo
              restroomInfo.memoText = parser.getAttributeValue(null, "memo");

              // Webの詳細情報表示ページURL web_detail_page_url
              restroomInfo.memo = parser.getAttributeValue(null,"web_detail_page_url");

              // pinIndex is filled from the likes_of_geo_object attribute.
              restroomInfo.pinIndex = Integer.parseInt(parser.getAttributeValue(null,"likes_of_geo_object"));

              // 編集or位置調整禁止フラグ(0:編集or位置調整可能、1:編集or位置調整不可)
              restroomInfo.priority = Integer.parseInt(parser.getAttributeValue(null,"uneditable"));

              // チップ受付フラグ tip_enabled
              restroomInfo.tapCount = Integer.parseInt(parser.getAttributeValue(null,"tip_enabled"));

              // 最終更新日  updated_time
              restroomInfo.category = parser.getAttributeValue(null,"updated_time");

              // 作成日 created_time
              restroomInfo.website = parser.getAttributeValue(null,"created_time");

              // その他表示欄  latest_comment
              restroomInfo.primaryLabel = parser.getAttributeValue(null,"latest_comment");

              // ↓トイレ情報画面関連カラム

              // 平日営業時間　※秒の表示は意味ないのであらかじめTrimして渡す
              restroomInfo.weekdayOpen = stripSeconds(parser.getAttributeValue(null,"bh1_start"));
              // Times arrive with seconds, and stripSeconds cuts at the last colon, so 08:30:00
              // becomes 08:30; a missing attribute stays null.
              restroomInfo.weekdayClose = stripSeconds(parser.getAttributeValue(null,"bh1_end"));

              // 休日営業時間　※秒の表示は意味ないのであらかじめTrimして渡す
              restroomInfo.weekendOpen = stripSeconds(parser.getAttributeValue(null,"bh2_start"));
              restroomInfo.weekendClose = stripSeconds(parser.getAttributeValue(null,"bh2_end"));

              // 常時開放チェック
              restroomInfo.alwaysOpen = "1".equals(parser.getAttributeValue(null, "is_24_hours"));
              // 休日情報表示欄
              restroomInfo.holidayText = parser.getAttributeValue(null,"holiday");

              // 洋式トイレ
              restroomInfo.youshiki = Integer.parseInt(parser.getAttributeValue(null,"youshiki"));
              // 和式トイレ
              restroomInfo.squat = Integer.parseInt(parser.getAttributeValue(null,"squat"));
              // 温水洗浄付便座
              restroomInfo.washlet = Integer.parseInt(parser.getAttributeValue(null,"washlet"));
              // 公衆トイレ
              restroomInfo.publicToilet = Integer.parseInt(parser.getAttributeValue(null,"putlic_toilet"));
              // 男女別トイレ
              restroomInfo.genderSegregated = Integer.parseInt(parser.getAttributeValue(null,"gender_segregated"));
              // パウダールーム
              restroomInfo.powderRoom = Integer.parseInt(parser.getAttributeValue(null,"powder_room"));
              // おむつ替え設備
              restroomInfo.diaperChangeFacility = Integer.parseInt(parser.getAttributeValue(null,"diaper_change_facility"));
              // 多目的トイレ
              restroomInfo.multipurposeToilet = Integer.parseInt(parser.getAttributeValue(null,"mulipurpose_toilet"));
              // 車椅子対応
              restroomInfo.wheelChair = Integer.parseInt(parser.getAttributeValue(null,"wheel_chair"));
              // オストメイト対応
              restroomInfo.ostomate = Integer.parseInt(parser.getAttributeValue(null,"ostomate"));
              // 大型ベッド
              restroomInfo.largeBed = Integer.parseInt(parser.getAttributeValue(null,"large_bed"));
              // 駐車場
              restroomInfo.parking = Integer.parseInt(parser.getAttributeValue(null,"parking"));
              // 大型車駐車場
              restroomInfo.largeTruckParking = Integer.parseInt(parser.getAttributeValue(null,"large_truck_parking"));
              // 店舗・施設
              restroomInfo.storeOrFacility = Integer.parseInt(parser.getAttributeValue(null,"store_or_facility"));

              // The object is added only after all its attributes have parsed. alwaysOpen above is
              // true only for the exact string 1, so a missing attribute gives false.
              list.add(restroomInfo);
            } else if ("picture".equals(name)) {
              try {
                // Picture data goes into GeoItem fields: code gets picture_id, label gets
                // coordinate_id, category gets comment_id, icon gets the file name and note gets
                // the date.
                GeoItem geoItem = new GeoItem();
                geoItem.code = parser.getAttributeValue(null, "picture_id");
                geoItem.label = parser.getAttributeValue(null, "coordinate_id");
                geoItem.category = parser.getAttributeValue(null, "comment_id");
                geoItem.icon = parser.getAttributeValue(null, "picture_file_name");
                geoItem.note = parser.getAttributeValue(null, "picture_date");
                // The picture is matched against the last geo_object read. If none comes before
                // it, or that object's name is null, the exception is swallowed by the empty catch
                // and the picture is dropped. A picture whose coordinate_id differs is dropped
                // too.
                GeoObject parent = (GeoObject) list.get(list.size() - 1);
                if (parent.name.equals(geoItem.label)) {
                  // The photo list is created on the first matching picture.
                  if (parent.photos == null) {
                    parent.photos = new ArrayList();
                  }
                  parent.photos.add(geoItem);
                }
              } catch (Exception e) {
              }
            } else if ("error".equals(name)) {
              String errorCode = parser.getAttributeValue(null, "error_code");
              // too_many_geo_objects gets its own exception type, which the single-object callers
              // catch and turn into null. Any other code, including a missing one, becomes a
              // ServerException.
              if ("too_many_geo_objects".equals(errorCode)) {
                throw new ServerErrors.TooManyGeoObjectsException();
              } else {
                throw new ServerErrors.ServerException(errorCode);
              }
            }
            break;
          case XmlPullParser.END_TAG:
            break;
        }
        eventType = parser.next();
      } catch (IOException e) {
        // An IOException from reading the next event is rethrown as XmlPullParserException with
        // the same message, so it fits the method's declared exceptions.
        throw new XmlPullParserException(e.getMessage());
      }
    }
    return list;
  }

  // 末尾の秒を消す
  public static String stripSeconds(String time) {
    if (time != null) {
      // Everything from the last colon on is removed, so 23:45:00 gives 23:45.
      return time.substring(0, time.lastIndexOf(":"));
    } else {
      return null;
    }
  }
}
