/*
 * Starts SimpleWebViewActivity and SimpleDialogActivity from intents built like the system's and
 * checks what each does with its extras. The web test drives the WebViewClient callbacks directly
 * to toggle the progress image. The dialog test posts a notification first so that clearing it can
 * be observed.
 */
package com.lanrelia.geoobjectmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The web page screen and the dialog screen, each started by an Intent as Android would. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {

    @Test
    public void webPageScreenLoadsTheUrlOfItsExtraAndShowsProgressWhileLoading() {
        String url = "http://localhost:18080/toilet/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("web_page_url", url);
        SimpleWebViewActivity activity = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();

        // The shadow records the last URL passed to loadUrl, so this shows the web_page_url extra
        // was loaded unchanged.
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // The callbacks are invoked by hand because no page actually loads. The progress image
        // must appear on start and be GONE after finish.
        client.onPageStarted(activity.webView, url, null);
        assertEquals(View.VISIBLE, activity.progressImageView.getVisibility());
        client.onPageFinished(activity.webView, url);
        assertEquals(View.GONE, activity.progressImageView.getVisibility());
    }

    @Test
    public void dialogScreenStartsItsIntentAndClearsNotificationsOnThePositiveButton() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later, Notification.Builder with a channel id needs that channel
        // registered first; it only has to exist for the notify call.
        notifications.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_DEFAULT));
        notifications.notify(1, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        Intent toStart = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:18080/toilet/news.html"));
        Intent intent = new Intent(app, SimpleDialogActivity.class)
                .putExtra("title", "News")
                .putExtra("message", "A new place was added.")
                .putExtra("button_text", "Open")
                .putExtra("is_clear_notifications", true)
                .putExtra("intent_to_start", toStart);
        // The activity shows its AlertDialog during setup, so the latest alert dialog is the one
        // built from these extras.
        SimpleDialogActivity activity = Robolectric.buildActivity(SimpleDialogActivity.class, intent).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("News", shadowOf(dialog).getTitle().toString());
        assertEquals("A new place was added.", shadowOf(dialog).getMessage().toString());
        // The positive button is expected to start intent_to_start, cancel every notification
        // because is_clear_notifications is true, and finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(toStart.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
