/*
 * Checks what the application sets up on start: a high-importance payment notification channel
 * named by its string resource, and that analytics collection and ads stay off while the terms are
 * not agreed.
 */
package com.seldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrelia.geoobjectmap.ResourceIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToiletApplicationTest {
    @Test
    public void startCreatesThePaymentChannelNamedByItsString() {
        ToiletApplication app = (ToiletApplication) RuntimeEnvironment.getApplication();
        // Looked up by the channel id; a null result means start created no channel with that id.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("Payment_Notification");
        assertNotNull(channel);
        assertEquals(app.getString(ResourceIds2.PAYMENT_NOTIFICATION_CHANNEL_NAME), channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }

    @Test
    public void analyticsAndAdsStayOffUntilTheEulaIsAgreed() {
        ToiletApplication app = (ToiletApplication) RuntimeEnvironment.getApplication();
        // Runs main-looper work posted during start, so any later change to the flags would show
        // in the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FirebaseAnalytics.getInstance(app).isAnalyticsCollectionEnabled());
        assertFalse(app.isAnalyticsEnabled());
        assertFalse(app.getAdsReady());
    }
}
