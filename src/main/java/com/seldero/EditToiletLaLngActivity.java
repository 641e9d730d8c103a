/*
 * Chooses the icon for the marker at the entry's old position from the restroom flags in its
 * snapshot; a flag counts only when it equals 1. The base marker options are kept, and only the
 * anchor and, when a flag matches, the icon are changed.
 */
package com.seldero;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanrelia.geoobjectmap.EditLatLngActivity;
import com.lanrelia.geoobjectmap.GeoObject;

public class EditToiletLaLngActivity extends EditLatLngActivity {

    @Override
    protected MarkerOptions createMarkerOptionsForOldMarker(GeoObject.MarkerSnapshot old) {
        MarkerOptions options = super.createMarkerOptionsForOldMarker(old);

        // Set before the checks, so when no flag matches the base icon keeps this anchor.
        options.anchor(0.5f, 0.9202f);

        final RestroomInfo.Snapshot _info = (RestroomInfo.Snapshot) old;
        final int parking = _info.parking;
        final boolean hasParking = 1 == parking;
        final int publicToilet = _info.publicToilet;
        final boolean hasPublicToilet = 1 == publicToilet;
        final int storeOrFacility = _info.storeOrFacility;
        final boolean hasStoreOrFacility = 1 == storeOrFacility;
        final int wheelChair = _info.wheelChair;
        final boolean hasWheelChair = 1 == wheelChair;
        final int hasTip = _info.tapCount;
        final boolean hasTip1 = 1 == hasTip;


        // Checks run in priority order: store or facility, wheelchair, public, parking, tip;
        // parking only changes the icon in the first and third branches. Example: storeOrFacility
        // 1, parking 0, wheelChair 1 gives pin_store_2_red, because the wheelchair check is never
        // reached.
        if (hasStoreOrFacility) {
            if (hasParking) {
                options.anchor(0.5f, 0.9202f).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_store_and_parking));
            } else {
                options.anchor(0.5f, 0.9202f).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_store_2_red));
            }
        } else if (hasWheelChair) {
            options.anchor(0.5f, 0.9202f).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_wheelchair));
        } else if (hasPublicToilet) {
            if (hasParking) {
                options.anchor(0.5f, 0.9202f).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_public_and_parking));
            } else {
                options.anchor(0.5f, 0.9202f).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_public));
            }
        } else if (hasParking) {
            options.anchor(0.5f, 0.9202f).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_parking));
        } else if (hasTip1) {
            // The tip pin is the only icon with a different vertical anchor.
            options.anchor(0.5f, 0.93828124f).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_tip));
        }
        return options;
    }
}
