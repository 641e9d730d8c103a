/*
 * Gives BaseTimeRangeFragment its header, checkbox and field labels from string resources, plus
 * parameter names for two start–end ranges. Fragment.getString needs the fragment attached to a
 * context, so these label getters fail if they are called before attachment.
 */
package com.seldero;

import com.lanrelia.geoobjectmap.BaseTimeRangeFragment;

public class ToiletBusinessHourPostFragment extends BaseTimeRangeFragment {
    @Override
    protected String getCheckBoxText() {
        return getString(R.string.accountable_hour_24);
    }

    @Override
    protected String getHeaderText() {
        return getString(R.string.accountable_time);
    }

    @Override
    protected String getEndTime1Label() {
        return getString(R.string.end_time);
    }

    @Override
    protected String getStartTime1Label() {
        return getString(R.string.start_time);
    }

    @Override
    protected String getEndTime2Label() {
        return getString(R.string.end_time_2);
    }

    @Override
    protected String getStartTime2Label() {
        return getString(R.string.start_time_2);
    }

    @Override
    protected String getEnd1ParamName() {
        // Names pair by digit: bh1_start goes with bh1_end for the first range, and bh2_start goes
        // with bh2_end for the second.
        return "bh1_end";
    }

    @Override
    protected String getStart1ParamName() {
        return "bh1_start";
    }

    @Override
    protected String getEnd2ParamName() {
        return "bh2_end";
    }

    @Override
    protected String getStart2ParamName() {
        return "bh2_start";
    }
}
