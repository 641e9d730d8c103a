package com.lanrelia.geoobjectmap;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses XML data for comment likes.
 */
public abstract class CommentLikeParser {

	/**
	 * Holder of comment like result data.
	 * @see CommentLikeParser#parseCommentLikes(InputStream)
	 */
	public static class CommentLikeResult {
		/**
		 * The number of likes for the comment.
		 */
		public Integer likesOfComment;
		/**
		 * The ID of the liked comment.
		 */
		public String commentId;
		/**
		 * If some error occurred, this will contain the "error_code" attribute value.
		 */
		public String errorCode;
	}

	/**
	 * Parses XML data in response to liking a comment.
	 * @param data The XML data of a "success" or "error" element.
	 * @return The comment like result.
	 * @throws InterruptedException if {@link Thread#interrupt()} was requested.
	 * @throws XmlPullParserException if a parser error occurred.
	 */
	public static CommentLikeResult parseCommentLikes(InputStream data)
			throws InterruptedException, XmlPullParserException {

		// This single holder is returned in every outcome: success, error, or end of document.
		CommentLikeResult result = new CommentLikeResult();

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(data, "UTF-8");
		int parserEvent = parser.getEventType();

		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			// Checked once per parser event. Thread.interrupted() also clears the interrupt flag.
			if (Thread.interrupted()) throw new InterruptedException();
			try {
				switch (parserEvent) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();

						if ("success".equals(tag)) {
							String likesOfComment = parser.getAttributeValue(null, "likes_of_comment");
							// A non-numeric count makes Integer.parseInt throw
							// NumberFormatException. It is not caught here.
							result.likesOfComment = likesOfComment != null ? Integer.parseInt(likesOfComment) : null;
							result.commentId = parser.getAttributeValue(null, "comment_id");
							// Parsing stops at the first success element, which clears any code
							// taken from an earlier error element.
							result.errorCode = null;
							return result;

						} else if ("error".equals(tag)) {
							String errorCode = parser.getAttributeValue(null, "error_code");
							// A later error element with an error_code replaces an earlier one.
							// One without the attribute keeps the earlier value.
							if (errorCode != null) result.errorCode = errorCode;
						}

						break;
					default:
						break;
				}
				parserEvent = parser.next();
			} catch (IOException e) {
				// The IOException from next() is rethrown as the parser exception type, carrying
				// only its message, so callers handle one exception type.
				throw new XmlPullParserException(e.getMessage());
			}
		}
		// Reached only when the document holds no success element.
		if (result.errorCode == null) result.errorCode = "unknown";

		return result;
	}

}
