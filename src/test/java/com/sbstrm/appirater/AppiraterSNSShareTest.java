/*
 * Checks AppiraterSNSShare's share prompt with a plain Activity, reading the launch and event
 * thresholds from integer resources so the test follows whatever values are set there. Its
 * preferences file is the package name plus ".appirater", and the test reads the stored press time
 * and the "rateclicked_sns_share" flag from it. It also back-dates the press time to cover the
 * reminder period. ShadowDialog.getLatestDialog is the probe: an unchanged reference means no new
 * prompt was shown.
 */
package com.sbstrm.appirater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The share prompt: shown after the launches and events its resources set; its choices are kept. */
@RunWith(RobolectricTestRunner.class)
public class AppiraterSNSShareTest {

    @Test
    public void promptAppearsAfterTheSetCountsAndKeepsTheChoices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same preferences file the share prompt writes to, opened so the test can read and
        // back-date what the buttons store.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + ".appirater", 0);
        int launches = activity.getResources().getInteger(R.integer.appirator_sns_launches_until_prompt);
        int events = activity.getResources().getInteger(R.integer.appirator_sns_events_until_prompt);

        for (int i = 1; i < launches; i++) {
            AppiraterSNSShare.appLaunched(activity);
        }
        // All events are counted before the last launch, so the threshold that is reached last is
        // the launch count.
        for (int i = 0; i < events; i++) {
            AppiraterSNSShare.significantEvent(activity);
        }
        assertNull(ShadowDialog.getLatestDialog());
        AppiraterSNSShare.appLaunched(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);

        // "Later": not shown again until days_before_reminding have passed since the press.
        prompt.findViewById(R.id.shareLater).performClick();
        // The "Later" press is stored as a millisecond timestamp; 0 is the default when nothing
        // was stored.
        long pressed = prefs.getLong("date_reminder_pressed_sns_share", 0);
        assertTrue(pressed > 0);
        AppiraterSNSShare.appLaunched(activity);
        // The same dialog reference means the launch right after "Later" opened no new prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        // Moves the stored press back 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms (four days), which
        // the test relies on to pass the reminding period.
        prefs.edit().putLong("date_reminder_pressed_sns_share", pressed - 4L * 24 * 60 * 60 * 1000).commit();
        AppiraterSNSShare.appLaunched(activity);
        Dialog again = ShadowDialog.getLatestDialog();
        // Compares references: a new Dialog object proves the prompt was shown again.
        assertTrue(again != prompt);

        // "Share": the chooser carries the store link, and the prompt never comes back.
        again.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the store path "details?id=" followed by this package
        // name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
        assertTrue(prefs.getBoolean("rateclicked_sns_share", false));
        AppiraterSNSShare.appLaunched(activity);
        // After "Share" sets the flag, a further launch leaves the latest dialog unchanged, so no
        // prompt appears.
        assertSame(again, ShadowDialog.getLatestDialog());
    }
}
