/*
 * Carries one parse of a comment list: the comments in document order and whether the response
 * marked the first comment as reached.
 */
package com.lanrelia.geoobjectmap;

import java.util.List;

public class CommentListResult {

	public List<CommentItem> comments;
	public boolean reachedFirstComment;

	public CommentListResult(List<CommentItem> comments, boolean reachedFirstComment) {
		this.comments = comments;
		this.reachedFirstComment = reachedFirstComment;
	}
}
