package com.lanrelia.geoobjectmap;

import java.util.List;

public class ItemGroup {

	public MapBounds group;
	public List<AddressSearchResultItem>  items;

	/**
	 * Keeps both references as given; nothing is copied.
	 */
	public ItemGroup(MapBounds group, List<AddressSearchResultItem> items) {
		this.group = group;
		this.items = items;
	}
}
