/*
 * Reads a comment-list XML response with a pull parser and turns it into a CommentListResult. Each
 * comment element becomes a CommentItem, and each picture element is attached to the latest
 * comment. An info element sets the reached-first-comment flag, and an error element aborts
 * parsing with an ApiException carrying its code. Other elements are skipped.
 */
package com.lanrelia.geoobjectmap;

import android.util.Xml;

import com.lanrelia.geoobjectmap.ServerErrors.ApiException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class CommentXmlParser {

	protected static CommentListResult parseComments(InputStream inputStream) throws ApiException, InterruptedException, XmlPullParserException {
		List<CommentItem> result = new ArrayList<>();
		boolean reachedFirstComment = false;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Checked once per parser event, so interrupting the loading thread stops parsing
			// between events; Thread.interrupted also clears the flag.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			try {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("comment".equals(tag)) {
						CommentItem ci = new CommentItem();
						ci.commentId = parser.getAttributeValue(null, "comment_id");
						ci.comment = parser.getAttributeValue(null, "comment");
						ci.reputation = parser.getAttributeValue(null, "reputation");
						ci.userName = parser.getAttributeValue(null, "user_name");
						ci.userIconName = parser.getAttributeValue(null, "user_icon_name");
						ci.commentDate = parser.getAttributeValue(null, "comment_date");
						String hasMyLikeStr = parser.getAttributeValue(null, "likes_of_comment");
						// A missing likes_of_comment attribute is stored as -1.
						ci.likesOfComment = hasMyLikeStr != null ? Integer.parseInt(hasMyLikeStr) : -1;
						ci.coordinateId = parser.getAttributeValue(null, "coordinate_id");
						ci.belongingGeoObjectName = parser.getAttributeValue(null, "belonging_geo_object_name");
						result.add(ci);
					}
					else if ("picture".equals(tag)) {
						// a picture belongs to the comment read just before it
						GeoItem gi = new GeoItem();
						gi.code = parser.getAttributeValue(null, "picture_id");
						gi.icon = parser.getAttributeValue(null, "picture_file_name");
						gi.note = parser.getAttributeValue(null, "picture_date");
						ArrayList<GeoItem> picArray = result.get(result.size() - 1).pictures;
						picArray.add(gi);
					}
					else if ("info".equals(tag)) {
						String reachedFstCmt = parser.getAttributeValue(null, "is_reach_first_comment");
						// Boolean.parseBoolean gives false for a missing attribute or for anything
						// other than "true" in any letter case, and a later info element
						// overwrites an earlier one.
						reachedFirstComment = Boolean.parseBoolean(reachedFstCmt);
					}
					else if ("error".equals(tag)) {
						String errCode = parser.getAttributeValue(null, "error_code");
						throw new ApiException(errCode);
					}
				}
				eventType = parser.next();
			}
			catch (IOException e) {
				throw new XmlPullParserException(e.getMessage());
			}
		}
		return new CommentListResult(result, reachedFirstComment);
	}
}
