/*
 * Adapts the shared ranking screen to restrooms. List and single-object replies both go through
 * ToiletXmlParser, and details open in ToiletInfoActivity.
 */
package com.seldero;

import android.content.Intent;

import com.lanrelia.geoobjectmap.RankingActivity;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.ServerErrors;

import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ToiletRankingActivity extends RankingActivity {
	
	@Override
	protected List<GeoObject> analyzeGeoObjectsXML(InputStream xml) throws XmlPullParserException, InterruptedException, ServerErrors.ServerException, ServerErrors.TooManyGeoObjectsException {
		// The parser's untyped List is returned as List<GeoObject>; every element is a RestroomInfo.
		return ToiletXmlParser.parseGeoObjects(xml);
	}

	@Override
	protected GeoObject analyzeJustOneGeoObjectXML(InputStream xml) throws XmlPullParserException, InterruptedException, ServerErrors.ServerException {
		// In the list case a too-many error propagates, but here it is caught. The result is the
		// only parsed object, or null when the reply holds zero or several.
		try {
			List<GeoObject> geoObjects = ToiletXmlParser.parseGeoObjects(xml);
			int num = geoObjects.size();
			if (num == 1) {
				return geoObjects.get(0);
			} else {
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
