/*
 * Adds business hours, holiday text and facility states to the generic geo-object edit screen for
 * a restroom entry. onCreate binds the two fragments and the holiday field, and on first launch it
 * fills them from the RestroomInfo.Snapshot. The POST list builder later reads those same widgets,
 * so onCreate must have run first. The activity is also the time-pick listener and hands each pick
 * to the business-hour fragment.
 */
package com.seldero;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;

import com.lanrelia.geoobjectmap.EditGeoObjectActivity;
import com.lanrelia.geoobjectmap.TimePickDialogFragment;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.lanrelia.geoobjectmap.ServerErrors;

public class EditToiletActivity extends EditGeoObjectActivity implements TimePickDialogFragment.TimePickListener {
    /**
     * Used both as the bundle key for the saved holiday text and as the POST parameter name for
     * that text.
     */
    private static final String STATE_KEY_HOLIDAY = "holiday";

    protected ToiletBusinessHourPostFragment bhFragment;
    protected EditText editHoliday;
    protected ToiletThreeStatePostFragment threeStateFragment;

    @Override
    protected List<BasicNameValuePair> getPostListOfPostNewGeoObject() throws ServerErrors.ApiInputException {
        // Appends to the base list in a fixed order: business-hour params, then holiday, then
        // facility states; an ApiInputException from the base call propagates before any of these
        // are added.
        List<BasicNameValuePair> pairs = super.getPostListOfPostNewGeoObject();
        bhFragment.addTimeParams(pairs);
        pairs.add(new BasicNameValuePair(STATE_KEY_HOLIDAY, editHoliday.getText().toString()));
        threeStateFragment.appendParams(pairs);
        return pairs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragMgr = getSupportFragmentManager();
        bhFragment = (ToiletBusinessHourPostFragment) fragMgr.findFragmentById(R.id.activity_editGeoObject_fragment_businessHour);
        editHoliday = (EditText) findViewById(R.id.activity_editGeoObject_edit_holiday);
        threeStateFragment = (ToiletThreeStatePostFragment) fragMgr.findFragmentById(R.id.activity_editGeoObject_fragment_threeState);

        if (savedInstanceState == null) {
            // The cast requires getGeoInfo to return a RestroomInfo.Snapshot; any other type
            // throws ClassCastException.
            RestroomInfo.Snapshot snapshot = (RestroomInfo.Snapshot) getGeoInfo();
            bhFragment.restorePendingTimes(
                    snapshot.weekdayOpen,
                    snapshot.weekdayClose,
                    snapshot.weekendOpen,
                    snapshot.weekendClose,
                    snapshot.alwaysOpen
            );
            editHoliday.setText(snapshot.holidayText);
            editMemo.setText(snapshot.memoText);
            threeStateFragment.setItemsAndStyle(snapshot.buildFacilityEntries(this), 0);
        } else {
            // On recreation the snapshot is not applied again; only the holiday text is read back,
            // from the key written in onSaveInstanceState.
            editHoliday.setText(savedInstanceState.getString(STATE_KEY_HOLIDAY));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(STATE_KEY_HOLIDAY, editHoliday.getText().toString());
    }

    @Override
    public void onTimeSet(String tag, TimePicker view, int hourOfDay, int minute) {
        bhFragment.onTimeSet(tag, view, hourOfDay, minute);
    }
}
