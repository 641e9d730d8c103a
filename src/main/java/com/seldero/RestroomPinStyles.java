/*
 * Supplies the pin legend dialog with its id string and eight icon and description pairs, one for
 * each marker pin drawable, and leaves the description text to DescriptionDialogFragment.
 */
package com.seldero;

import com.lanrelia.geoobjectmap.DescriptionDialogFragment;

public class RestroomPinStyles extends DescriptionDialogFragment {

    @Override
    protected String getDialogId() {
        return "1.02";
    }

    @Override
	protected IconItem[] getItems() {
		// Fragment.getString needs the fragment attached to a context, so this method must only be
		// called while the fragment is attached.
		return new IconItem[] {
                new IconItem(R.drawable.pin_default, getString(R.string.marker_pin_description_01_default)),
                new IconItem(R.drawable.pin_parking, getString(R.string.marker_pin_description_02_parking)),
                new IconItem(R.drawable.pin_public, getString(R.string.marker_pin_description_03_public)),
                new IconItem(R.drawable.pin_public_and_parking, getString(R.string.marker_pin_description_04_public_and_parking)),
                new IconItem(R.drawable.pin_store_2_red, getString(R.string.marker_pin_description_05_store)),
                new IconItem(R.drawable.pin_store_and_parking, getString(R.string.marker_pin_description_06_store_and_parking)),
                new IconItem(R.drawable.pin_wheelchair, getString(R.string.marker_pin_description_07_wheel_chair)),
                new IconItem(R.drawable.pin_tip, getString(R.string.marker_pin_description_08_tip))
        };
	}

    @Override
    protected String getDescriptionText() {
        // Delegates unchanged, so the description is whatever the base class provides.
        return super.getDescriptionText();
    }
}
