/*
 * Static helpers for clock times written as hours:minutes text: parsing with a shape check,
 * formatting with two-digit padding, shifting by an offset, comparing, and minute differences. The
 * string methods go through parseTime, which rejects malformed text with NumberFormatException,
 * then work on integer pairs and format back. Hours are never wrapped at 24, so shifted results
 * can exceed a day or go negative.
 */
package com.lanrelia.geoobjectmap;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TimeStringUtils {

    public static String shiftTime(String time, int hoursOffset, int minutesOffset)
    {
        // Разбираем время на часы и минуты
        int[] timeParts = parseTime(time);
        // Смещаемся на заданное смещение
        int[] result = shiftTimeParts(timeParts[0], timeParts[1], hoursOffset, minutesOffset);
        // Составляем результат
        time = formatTime(result[0], result[1]);
        return time;
    }

    /**
     * Adds the offsets and carries whole hours out of the minutes. Java's / and % round toward
     * zero, so a negative remainder is borrowed back from the hours: 10:05 minus 10 minutes gives
     * minutes -5, then 55, with hours 9.
     */
    public static int[] shiftTimeParts(int hours, int minutes, int hoursOffset, int minutesOffset)
    {
        int[] result = new int[2];
        minutes += minutesOffset;
        hours = hours + hoursOffset + minutes / 60;
        minutes %= 60;
        if(minutes < 0)
        {
            minutes += 60;
            hours--;
        }
        result[0] = hours;
        result[1] = minutes;
        return result;
    }

    /**
     * Compares hours first and minutes only on a tie; equal times give false.
     */
    public static boolean isBefore(String time1, String time2)
    {
        boolean isBefore = false;
        // Разбираем время на часы и минуты
        int[] timeParts1 = parseTime(time1);
        int[] timeParts2 = parseTime(time2);
        // Сравниваем первые числа
        if(timeParts1[0] == timeParts2[0])
            isBefore = (timeParts1[1] < timeParts2[1]);
        else
            isBefore = (timeParts1[0] < timeParts2[0]);

        return isBefore;
    }

    /**
     * Validation checks only the shape, not the ranges, so 25:99 parses to {25, 99}. Digit runs
     * too long for an int also throw NumberFormatException from parseInt.
     */
    public static int[] parseTime(String time)
    {
        if(!isValidTime(time))
            throw new NumberFormatException();
        int[] result = new int[2];
        String[] parts = time.split(":");
        result[0] = Integer.parseInt(parts[0]); // Часы
        result[1] = Integer.parseInt(parts[1]); // Минуты
        return result;
    }

    /**
     * Pads one-character numbers with a leading zero, so (7, 5) becomes 07:05; longer values such
     * as 124 hours are kept whole.
     */
    public static String formatTime(int hours, int minutes)
    {
        String hoursText = String.valueOf(hours);
        if(hoursText.length() == 1)
            hoursText = "0" + hoursText;
        String minutesText = String.valueOf(minutes);
        if(minutesText.length() == 1)
            minutesText = "0" + minutesText;
        String result = hoursText + ":" + minutesText;
        return result;
    }

    /**
     * Null or empty text is invalid; otherwise the whole string must be one or more digits, a
     * colon, and one or more digits.
     */
    public static boolean isValidTime(String time)
    {
        boolean result = !TextUtils.isEmpty(time);
        if(result)
        {
            Pattern pattern = Pattern.compile("^\\d+:\\d+$");
            Matcher matcher = pattern.matcher(time);
            result = matcher.matches();
        }
        return result;
    }

    /**
     * Signed difference, first minus second, in total minutes: 10:30 against 9:45 gives 630 - 585
     * = 45.
     */
    public static int differenceInMinutes(int hours1, int minutes1, int hours2, int minutes2)
    {
        return hours1 * 60 + minutes1 - hours2 * 60 - minutes2;
    }

    /**
     * Positive when time1 is later than time2, negative when earlier.
     */
    public static int minutesBetween(String time1, String time2)
    {
        int[] timeParts1 = TimeStringUtils.parseTime(time1);
        int[] timeParts2 = TimeStringUtils.parseTime(time2);
        return differenceInMinutes(timeParts1[0], timeParts1[1], timeParts2[0], timeParts2[1]);
    }
}
