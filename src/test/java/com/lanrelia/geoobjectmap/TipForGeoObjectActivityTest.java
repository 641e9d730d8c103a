/*
 * Drives the tip screen under Robolectric by opening TipForGeoObjectActivity with a place snapshot
 * in the "geo_info" extra, the way the details screen opens it. Each test starts from a reset
 * ServerStandIn, and TestStore is emptied afterwards so listings and purchases do not leak into
 * the next test. With nothing listed, every tip button must stay disabled. The paid path clicks a
 * button, waits for the activity and then its manager to record the purchase in progress, and
 * completes the pending payment. It then checks the error dialog, the dropped temporary record,
 * the item still owned in TestStore and the failure notification.
 */
package com.lanrelia.geoobjectmap;

import com.seldero.MainLooperWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;
import com.google.android.gms.maps.model.LatLng;
import com.seldero.RestroomInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TipForGeoObjectActivityTest {
    /**
     * One Application shared by the whole test; it is used for intents, permissions, strings and
     * the notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // startOnce keeps a single server across tests, so reset is what clears whatever an
        // earlier test stored.
        ServerStandIn.startOnce().reset();
    }

    @After
    public void emptyStore() {
        // TestStore keeps its listings and purchases in static state, so without this reset a
        // purchase from one test would still be owned in the next.
        TestStore.reset();
    }

    /** Opened as the details screen opens it, with the place as the "geo_info" extra. */
    private TipForGeoObjectActivity open() {
        RestroomInfo place = new RestroomInfo();
        place.name = "1001";
        place.description = "Station restroom";
        place.position = new LatLng(35.68, 139.76);
        Intent intent = new Intent(app, TipForGeoObjectActivity.class).putExtra("geo_info", place.toSnapshot());
        TipForGeoObjectActivity activity = Robolectric.buildActivity(TipForGeoObjectActivity.class, intent).setup().get();
        // Runs the work that setup posted to the main looper, so the buttons already reflect the
        // store's answer when they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidStoreLeavesEveryTipButtonDisabled() {
        TipForGeoObjectActivity activity = open();
        // Nothing is listed in TestStore here, so each of the three buttons must be disabled and
        // show the "---" placeholder rather than a price.
        for (Button button : new Button[]{activity.tipButton_A, activity.tipButton_D, activity.tipButton_G}) {
            assertFalse(button.isEnabled());
            assertEquals("---", button.getText().toString());
        }
    }

    @Test
    public void paidTipIsRefusedByTheServerAndItsRecordDropped() throws Exception {
        // Without this permission the failure notification could not be posted, and the lookup at
        // the end would find no notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestStore.list("toilet.tip_a", "inapp", "¥100", 100000000L, "JPY", null, null);
        // Purchases stay PENDING until completePendingPayments runs, which lets the test observe
        // the in-between state before the server is asked.
        TestStore.payWith(Purchase.PurchaseState.PENDING);
        TipForGeoObjectActivity activity = open();
        assertTrue(activity.tipButton_A.isEnabled());

        activity.tipButton_A.performClick();
        // This loop only sleeps against the real clock and never runs the main looper, so it waits
        // up to 10 seconds for currentProgressSku to be set by work that does not need the looper.
        long end = System.currentTimeMillis() + 10000;
        while (activity.currentProgressSku == null && System.currentTimeMillis() < end)
            Thread.sleep(20);
        MainLooperWait.waitFor(() -> activity.tipForGeoObjectManager.hasTempData("toilet.tip_a"));

        // Completing the payment makes the screen go to the server, whose refusal leads to the
        // error dialog this wait looks for.
        TestStore.completePendingPayments();
        MainLooperWait.waitFor(() -> BillingTests.dialogMessage(activity, "error_dialog") != null);

        assertEquals(app.getString(R.string.tip_error_purchase_failed), BillingTests.dialogMessage(activity, "error_dialog"));
        assertFalse(activity.tipForGeoObjectManager.hasTempData("toilet.tip_a"));
        // The refusal removes only the app's temporary record; the store purchase itself stays
        // owned.
        assertTrue(TestStore.owns("toilet.tip_a"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) expects the failure notification to be the first one posted, and fails with an
        // exception if none was posted.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.tip_verification_failed_title),
                shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
