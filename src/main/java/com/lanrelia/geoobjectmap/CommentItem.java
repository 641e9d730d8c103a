package com.lanrelia.geoobjectmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One comment on a geo object, as CommentXmlParser reads it from the server and as the comment
 * screens show and post it.
 */
public class CommentItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The server's comment id, a number in text form. */
    public String commentId;
    public String comment;
    /** The rating, "1" to "5". */
    public String reputation;
    public String userName;
    /** The name of the user icon's drawable. */
    public String userIconName;
    /** Epoch seconds, in text form. */
    public String commentDate;
    /** -1 when the server sent no count. */
    public int likesOfComment = -1;
    public String coordinateId;
    public String belongingGeoObjectName;
    public ArrayList<GeoItem> pictures = new ArrayList<>();
    /** Local block state: 0 not yet looked up, 1 blocked, -1 not blocked. */
    public int blockState = 0;
}
