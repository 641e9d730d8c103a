package com.lanrelia.geoobjectmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Holds the latitude and longitude edges on the map that is currently shown.
 */
public class MapBounds {

	/**
	 * The top edge latitude degree.
	 */
	public double north;
	/**
	 * The bottom edge latitude degree.
	 */
	public double south;
	/**
	 * The left edge longitude degree.
	 */
	public double west;
	/**
	 * The right edge longitude degree.
	 */
	public double east;

	/**
	 * Call this only after the edges are read from the map. If west <= east but the camera target
	 * lies outside that range, the view spans the anti-meridian. Swapping then makes west > east,
	 * so crossesDateline() becomes true.
	 */
	private void normalizeLongitudes(GoogleMap map) {
		if (!crossesDateline()) {
			double lng = map.getCameraPosition().target.longitude;
			if (!(lng >= west && lng <= east)) {
				double right = east;
				east = west;
				west = right;
			}
		}
	}

	/**
	 * Sets all coordinate edges to 0/0 latitude/longitude degrees.
	 */
	public void reset() {
		// After a reset, crossesDateline() is false, and isWithin is false in both directions
		// against another reset bounds.
		north = south = west = east = 0;
	}

	/**
	 * Whether the given bounds lie strictly inside these bounds.
	 * This does not work with the anti-meridian.
	 * @param o The bounds to test.
	 * @return True, if and only if every edge of these bounds lies outside the same edge of the given bounds.
	 */
	public boolean isWithin(MapBounds o) {
		boolean result;
		// The comparisons are strict, so identical bounds do not count as within each other.
		result = north > o.north && south < o.south && west < o.west && east > o.east;
		return result;
	}

	/**
	 * @return True, if the west edge lies east of the east edge, i.e. the anti-meridian is inside these bounds.
	 */
	public boolean crossesDateline() {
		return west > east;
	}

	/**
	 * Updates the bounds with the current edges of the visible map on the screen.
	 * If the bounds do not cross the anti-meridian and the camera target longitude
	 * does not lie between west and east, swaps west and east.
	 */
	public void updateFromMap(GoogleMap map) {
		LatLngBounds currentBounds = map.getProjection().getVisibleRegion().latLngBounds;
		north = currentBounds.northeast.latitude;
		south = currentBounds.southwest.latitude;
		west = currentBounds.southwest.longitude;
		east = currentBounds.northeast.longitude;
		normalizeLongitudes(map);
	}

	/**
	 * Updates the bounds from the visible map and expands each edge
	 * by the given ratio of the latitude and longitude spans.
	 */
	public void expandBounds(GoogleMap map, double ratio) {
		updateFromMap(map);
		double northSouthDistance = Math.abs(north - south) * ratio;
		// Across the anti-meridian, west 170 and east -170 give (10 + 180) - 170 = 20 degrees.
		// Otherwise the span is simply east - west.
		double eastWestDistance = (crossesDateline() ? (Math.abs(-180 - east) + 180) : east) - west;
		eastWestDistance *= ratio;
		// Edges are not clamped. For example, 30..40 with ratio 0.5 becomes 25..45, and north can
		// pass 90 while west and east can pass ±180.
		north += northSouthDistance;
		south -= northSouthDistance;
		west -= eastWestDistance;
		east += eastWestDistance;
	}

}
