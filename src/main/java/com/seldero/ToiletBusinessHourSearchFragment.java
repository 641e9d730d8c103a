/*
 * Configures BusinessHourSearchFragment for restroom search. It supplies labels from string
 * resources, bh_start and bh_end as parameter names, duration settings, and a preference file name
 * and key.
 */
package com.seldero;

import com.lanrelia.geoobjectmap.BusinessHourSearchFragment;

public class ToiletBusinessHourSearchFragment extends BusinessHourSearchFragment {

    @Override
    protected int getDurationPreset() {
        // Both duration numbers here are fixed constants passed straight to the base class.
        return 1;
    }

    @Override
    protected boolean hasDurationOptions() {
        return true;
    }

    @Override
    protected int getDefaultDuration() {
        return 2;
    }

    @Override
    protected String getCheckBoxLabel() {
        return getString(R.string.accountable_time_short);
    }

    @Override
    protected String getTimeLabel() {
        return getString(R.string.start_using_time);
    }

    @Override
    protected String getEndParamName() {
        return "bh_end";
    }

    @Override
    protected String getStartParamName() {
        return "bh_start";
    }

    @Override
    protected String getPrefsName() {
        return "map";
    }

    @Override
    protected String getPrefKey() {
        return "last_duration_time_index";
    }
}
