/*
 * Scans an XML response for its outcome. The first success element yields null, and the first
 * error element that has an error_code yields that code. A document with neither yields "unknown".
 */
package com.lanrelia.geoobjectmap;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ErrorResponseParser {

	/**
	 * @return null if success, an error code otherwise.
	 */
	public static String parseErrorCode(InputStream inputStream) throws InterruptedException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			try {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("success".equals(tag)) {
						return null;
					}
					else if ("error".equals(tag)) {
						String err = parser.getAttributeValue(null, "error_code");
						// An error element without error_code does not end the scan, so a later
						// success or error element still decides the result.
						if (err != null) {
							return err;
						}
					}
				}
				eventType = parser.next();
			}
			catch (IOException e) {
				throw new XmlPullParserException(e.getMessage());
			}
		}
		return "unknown";
	}
}
