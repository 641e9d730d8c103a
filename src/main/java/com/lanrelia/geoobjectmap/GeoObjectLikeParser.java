package com.lanrelia.geoobjectmap;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses XML data for geo object likes.
 */
public abstract class GeoObjectLikeParser {

	/**
	 * Holder of geo object like result data.
	 * @see GeoObjectLikeParser#parseGeoObjectLikes(InputStream)
	 */
	public static class GeoObjectLikeResult {
		/**
		 * The number of likes for the geo object.
		 */
		public Integer likesOfGeoObject;
		/**
		 * The ID of the coordinate of the liked geo object.
		 */
		public String coordinateId;
		/**
		 * If some error occurred, this will contain the "error_code" attribute value.
		 */
		public String errorCode;
	}

	/**
	 * Parses XML data in response to liking a geo object.
	 * @param data The XML data of a "success" or "error" element.
	 * @return The geo object like result.
	 * @throws InterruptedException if {@link Thread#interrupt()} was requested.
	 * @throws XmlPullParserException if a parser error occurred.
	 */
	public static GeoObjectLikeResult parseGeoObjectLikes(InputStream data)
			throws InterruptedException, XmlPullParserException {

		// The same holder is returned on success, on error, and when the document ends.
		GeoObjectLikeResult result = new GeoObjectLikeResult();

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(data, "UTF-8");
		int parserEvent = parser.getEventType();

		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			// Polled once per parser event. Thread.interrupted() resets the interrupt flag.
			if (Thread.interrupted()) throw new InterruptedException();
			try {
				switch (parserEvent) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();

						if ("success".equals(tag)) {
							String likesOfGeoObject = parser.getAttributeValue(null, "likes_of_geo_object");
							// Integer.parseInt throws NumberFormatException on a non-numeric
							// count, and nothing here catches it.
							result.likesOfGeoObject = likesOfGeoObject != null ? Integer.parseInt(likesOfGeoObject) : null;
							result.coordinateId = parser.getAttributeValue(null, "coordinate_id");
							// The first success element ends parsing and drops any code read from
							// a preceding error element.
							result.errorCode = null;
							return result;

						} else if ("error".equals(tag)) {
							String errorCode = parser.getAttributeValue(null, "error_code");
							// A later error element's code wins. An error element without
							// error_code leaves the previous value in place.
							if (errorCode != null) result.errorCode = errorCode;
						}

						break;
					default:
						break;
				}
				parserEvent = parser.next();
			} catch (IOException e) {
				// The I/O failure is surfaced as XmlPullParserException with only its message.
				throw new XmlPullParserException(e.getMessage());
			}
		}
		// Reached only if no success element appeared before the end of the document.
		if (result.errorCode == null) result.errorCode = "unknown";
		return result;
	}

}
