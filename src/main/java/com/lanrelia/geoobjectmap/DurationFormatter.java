/*
 * Turns a duration string into readable text. It parses the string with PtDuration and builds a
 * days, hours and minutes part, each with singular or plural unit text from string resources and
 * left empty when zero. It then joins the parts by rules chosen from the text of the day_unit
 * resource. If every part is zero, the result is an empty string.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.text.TextUtils;

import duration.PtDuration;

public abstract class DurationFormatter {

    public static String formatDuration(Context context, String duration)
    {
        String result = null;

        PtDuration ptduration = PtDuration.parse(duration);
        int days = ptduration.getDays();
        int hours = ptduration.getHours();
        int minutes = ptduration.getMinutes();

        String daysString = "";
        if (days > 0)
        {
            // Exactly 1 takes the singular unit, 2 or more the plural; zero or negative counts
            // give no part at all.
            if (days == 1)
                daysString += (String.valueOf(days) + context.getString(StringRes.day_unit));
            else
                daysString += (String.valueOf(days) + context.getString(StringRes.days_unit));
        }

        String hoursString = "";
        if (hours > 0)
        {
            if (hours == 1)
                hoursString += (String.valueOf(hours) + context.getString(StringRes.hour_unit));
            else
                hoursString += (String.valueOf(hours) + context.getString(StringRes.hours_unit));
        }

        String minutesString = "";
        if (minutes > 0)
        {
            if (minutes == 1)
                minutesString += (String.valueOf(minutes) + context.getString(StringRes.minute_unit));
            else
                minutesString += (String.valueOf(minutes) + context.getString(StringRes.minutes_unit));
        }

        // The branch is chosen by the text of the day_unit resource. Only this branch adds
        // spaces, and only between non-empty parts.
        if (" day".equals(context.getString(StringRes.day_unit)))
        {
            if (!TextUtils.isEmpty(hoursString) && !TextUtils.isEmpty(daysString))
                hoursString = " " + hoursString;

            // Example: 1 day, 0 hours, 5 minutes gives "1 day" and a minutes part. Hours stays
            // empty, so it gets no space, and minutes gets a leading space because days is
            // non-empty.
            if (!TextUtils.isEmpty(minutesString) && (!TextUtils.isEmpty(daysString) || !TextUtils.isEmpty(hoursString)))
                minutesString = " " + minutesString;

            result = daysString + hoursString + minutesString;
        }
        else if ("日間".equals(context.getString(StringRes.day_unit)))
        {
            // The "間" suffix is dropped from the days part when a later part follows, and likewise
            // from the hours part when any other part is present.
            if (!TextUtils.isEmpty(daysString) && (!TextUtils.isEmpty(hoursString) || !TextUtils.isEmpty(minutesString)))
                daysString = daysString.replace("間", "");

            if (!TextUtils.isEmpty(hoursString) && (!TextUtils.isEmpty(daysString) || !TextUtils.isEmpty(minutesString)))
                hoursString = hoursString.replace("間", "");

            // A joining "と" goes before minutes only when minutes exist and a days or hours part
            // precedes them.
            String tostr = "と";
            if (TextUtils.isEmpty(minutesString) || (TextUtils.isEmpty(daysString) && TextUtils.isEmpty(hoursString)))
                tostr = "";
            minutesString = tostr + minutesString;

            result = daysString + hoursString + minutesString;
        }
        else
        {
            // Any other day_unit text joins the parts with no separators.
            result = daysString + hoursString + minutesString;
        }


        return result;
    }
}
