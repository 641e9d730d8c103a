/*
 * Checks that DurationFormatter renders an ISO 8601 duration as words.
 */
package com.lanrelia.geoobjectmap;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DurationFormatterTest {
    @Test
    public void partsAreJoinedByTheDayUnitsLanguage() {
        // P1DT2H30M holds one day, two hours and thirty minutes; each part becomes number plus
        // unit, joined by single spaces.
        assertEquals("1 day 2 hours 30 minutes",
                DurationFormatter.formatDuration(RuntimeEnvironment.getApplication(), "P1DT2H30M"));
    }
}
