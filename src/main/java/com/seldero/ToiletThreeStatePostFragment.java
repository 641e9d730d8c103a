/*
 * Configures an option list for restroom facilities, with positive and negative labels, the
 * "other" title, no style options, and the facility types from RestroomInfo.Snapshot as default
 * items.
 */
package com.seldero;

import com.lanrelia.geoobjectmap.OptionListFragment;

import java.util.List;

public class ToiletThreeStatePostFragment extends OptionListFragment {
  @Override
  protected String getFirstLabel() {
    return this.getString(R.string.positive_checkbox_text);
  }

  @Override
  protected String getSecondLabel() {
    return this.getString(R.string.negative_checkbox_text);
  }

  @Override
  protected boolean showsStyleOptions() {
    return false;
  }

  @Override
  protected String getTitle() {
    return this.getString(R.string.other);
  }

  @Override
  protected List getDefaultItems() {
    return RestroomInfo.Snapshot.getFacilityTypes(this.getActivity());
  }
}
