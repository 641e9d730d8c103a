/*
 * Adapts the shared timeline screen to toilets: it reads a geo-object XML response through
 * ToiletXmlParser and keeps a single result, and it names ToiletInfoActivity as the info screen to
 * open.
 */
package com.seldero;

import android.content.Intent;

import com.lanrelia.geoobjectmap.TimelineActivity;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.ServerErrors;

import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/*
 * コメントのタイムラインの表示を管理（トイレ版）
 */
public class ToiletTimelineActivity extends TimelineActivity {

	@Override
	protected GeoObject analyzeGeoObjectXML(InputStream xml) throws XmlPullParserException, InterruptedException, ServerErrors.ServerException {
		// As on the ranking and stamp screens: exactly one object or null, and too_many_geo_objects
		// also yields null.
		try {
			List<GeoObject> geoObjects = ToiletXmlParser.parseGeoObjects(xml);
			int num = geoObjects.size();
			if (num == 1) {
				return geoObjects.get(0);
			} else {
				// An empty list and a list of two or more objects both return null.
				return null;
			}
		} catch (ServerErrors.TooManyGeoObjectsException e) {
			return null;
		}
	}

	@Override
	protected Intent getIntentToShowInfoActivity() {
		return new Intent(this, ToiletInfoActivity.class);
	}

}
