/*
 * Adapts the stamp list to restrooms: a reply is parsed with ToiletXmlParser into one object, and
 * ToiletInfoActivity is the detail screen.
 */
package com.seldero;

import android.content.Intent;

import com.lanrelia.geoobjectmap.MyStampListActivity;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.ServerErrors;

import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/*
 * スタンプリストの表示を管理
 */
public class ToiletStampListActivity extends MyStampListActivity {

	@Override
	protected GeoObject analyzeGeoObjectXML(InputStream xml) throws XmlPullParserException, InterruptedException, ServerErrors.ServerException {
		try {
			List<GeoObject> geoObjects = ToiletXmlParser.parseGeoObjects(xml);
			// Exactly one object is required; none, several or a too-many error give null.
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
