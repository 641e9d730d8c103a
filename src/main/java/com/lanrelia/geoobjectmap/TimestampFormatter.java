/*
 * Turns a string of seconds since the epoch into local date and time text, returning "---" when
 * the string doesn't parse.
 */
package com.lanrelia.geoobjectmap;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimestampFormatter{
    private Calendar calendar;

    public TimestampFormatter(){
        calendar=Calendar.getInstance(Locale.getDefault());
        calendar.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Left-pads with zeros up to length, so (7,2) gives "07"; values already that long are
     * unchanged.
     */
    public static final String padNumber(int value,int length){
        StringBuilder builder=new StringBuilder(String.valueOf(value));
        while(builder.length()<length){
            builder.insert(0,"0");
        }
        return builder.toString();
    }

    public String formatTimestamp(String timestampStr){
        String rsult="---";
        try{
            long longVar=Long.parseLong(timestampStr);
            // The input is in seconds, so it is scaled to the milliseconds Calendar expects; MONTH
            // is zero-based, hence the +1 below.
            calendar.setTimeInMillis(longVar*1000L);
            //yyyy/mm/dd   hh:mm
            rsult=String.valueOf(calendar.get(Calendar.YEAR))+"/"
                    +padNumber(calendar.get(Calendar.MONTH)+1,2)+"/"
                    +padNumber(calendar.get(Calendar.DAY_OF_MONTH),2)+"   "
                    +padNumber(calendar.get(Calendar.HOUR_OF_DAY),2)+":"
                    +padNumber(calendar.get(Calendar.MINUTE),2);
        }catch(Exception ex){
        }
        return rsult;
    }
}
