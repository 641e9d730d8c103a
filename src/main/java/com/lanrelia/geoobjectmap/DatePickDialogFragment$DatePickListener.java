/*
 * Callback that receives a chosen date with the caller's tag.
 */
package com.lanrelia.geoobjectmap;

public interface DatePickDialogFragment$DatePickListener {
    void onDateSet(String tag, int year, int monthOfYear, int dayOfMonth);
}
