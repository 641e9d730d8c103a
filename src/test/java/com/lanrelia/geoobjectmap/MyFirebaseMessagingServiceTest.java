/*
 * Feeds MyFirebaseMessagingService a raw RECEIVE intent carrying notification keys and custom
 * data. It then checks that the service opens the map screen with the dialog data copied into the
 * new intent.
 */
package com.lanrelia.geoobjectmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.seldero.ToiletMapActivity;

/** A push message delivered to the messaging service as Android delivers it. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void pushMessageOpensTheMapWithItsDialog() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234")
                .putExtra("gcm.n.title", "Notice title")
                .putExtra("gcm.n.body", "Notice body")
                .putExtra("dialog_title", "Closed today")
                .putExtra("dialog_message", "The restroom is closed for cleaning.")
                .putExtra("coordinate_id", "c-42");
        // create() then startCommand(0, 1) delivers the intent the way the system would; the
        // service then starts the activity from its own context.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, push)
                .create().startCommand(0, 1).get();

        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(ToiletMapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Closed today", started.getStringExtra("dialog_title"));
        assertEquals("The restroom is closed for cleaning.", started.getStringExtra("dialog_message"));
        assertEquals("c-42", started.getStringExtra("coordinate_id"));
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, since there is
        // no calling activity task to join.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
