/*
 * Supplies the fifteen facility checkboxes of the map's AND search. Each ListItem pairs a
 * localised label with a key and a null third value. Each key is the same string that
 * ToiletXmlParser reads as a geo_object attribute. ToiletMapActivity adds the checked entries to
 * each object request through addCheckedParams.
 */
package com.seldero;

import com.lanrelia.geoobjectmap.ListItem;
import com.lanrelia.geoobjectmap.CheckableListFragment;

import java.util.ArrayList;
import java.util.List;

public class ToiletTwoStateANDSearchFragment extends CheckableListFragment {

  @Override
  protected List createItems() {
    // The list is untyped and keeps the order of the adds here, from tip_enabled first to
    // store_or_facility last.
    List colosets = new ArrayList();
    colosets.add(new ListItem(getString(R.string.tip_accepted), "tip_enabled", null));
    colosets.add(new ListItem(getString(R.string.youshiki), "youshiki", null));
    colosets.add(new ListItem(getString(R.string.squat), "squat", null));
    colosets.add(new ListItem(getString(R.string.washlet), "washlet", null));
    colosets.add(new ListItem(getString(R.string.public_toilet), "putlic_toilet", null));
    colosets.add(new ListItem(getString(R.string.gender_segregated), "gender_segregated", null));
    colosets.add(new ListItem(getString(R.string.powder_room), "powder_room", null));
    colosets.add(new ListItem(getString(R.string.diaper_change_facility), "diaper_change_facility", null));
    colosets.add(new ListItem(getString(R.string.mutipurpose_toilet), "mulipurpose_toilet", null));
    colosets.add(new ListItem(getString(R.string.wheel_chair), "wheel_chair", null));
    colosets.add(new ListItem(getString(R.string.ostomate), "ostomate", null));
    colosets.add(new ListItem(getString(R.string.large_bed), "large_bed", null));
    colosets.add(new ListItem(getString(R.string.parking), "parking", null));
    colosets.add(new ListItem(getString(R.string.large_truck_parking), "large_truck_parking", null));
    colosets.add(new ListItem(getString(R.string.store_or_facility), "store_or_facility", null));
    return colosets;
  }
}
