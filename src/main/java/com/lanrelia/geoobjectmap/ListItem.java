package com.lanrelia.geoobjectmap;

import java.io.Serializable;

/**
 * One row of a CheckableListFragment: its label, the request parameter it sends when checked and
 * whether it is checked.
 */
public class ListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String label;
	public String paramName;
	public Object tag;
	public boolean checked;

	public ListItem(String label, String paramName, Object tag) {
		this.label = label;
		this.paramName = paramName;
		this.tag = tag;
	}
}
