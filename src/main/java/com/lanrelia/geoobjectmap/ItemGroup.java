/*
 * Pairs a MapBounds area with the list of Address results grouped under it.
 */
package com.lanrelia.geoobjectmap;

import android.location.Address;

import java.util.List;

public class ItemGroup {

	public MapBounds group;
	public List<Address>  items;

	public ItemGroup(MapBounds group, List<Address> items) {
		this.group = group;
		this.items = items;
	}
}
