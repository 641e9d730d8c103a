/*
 * Turns push messages into a dialog. The title and body come from the notification part; they are
 * replaced by the custom data fields when either custom field is present, and a missing title
 * falls back to a default string. The result, with any linked coordinate id, is sent as extras to
 * the activity class that the application reports. Nothing is shown when it reports none.
 */
package com.lanrelia.geoobjectmap;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/*

Firebase messaging service.

*/
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public void onMessageReceived (RemoteMessage message) {
        super.onMessageReceived(message);

        // サーバから送られてきた通知を取得
        RemoteMessage.Notification notification = message.getNotification();
        String notificationTitle = null;
        String notificationBody = null;
        if (notification != null) {
            notificationTitle = notification.getTitle();
            notificationBody = notification.getBody();
        }

        // get custom data
        String customTitle = null;
        String customMessage = null;
        String customLinkedCoordinateId = null;
        Map<String, String> data = message.getData();
        if (data != null) {
            if (data.size() > 0) {
                customTitle = data.get("dialog_title");
                customMessage = data.get("dialog_message");
                customLinkedCoordinateId = data.get("coordinate_id");
            }
        }

        // select title and message
        if (customTitle != null || customMessage != null) {
            // Both values are replaced together, so data holding only dialog_title leaves the body
            // null even if the notification had a body.
            notificationTitle = customTitle;
            notificationBody = customMessage;
        }

        // verify notification title
        if (notificationTitle == null) {
            notificationTitle = getString(StringRes.defaultDialogTitle);     // default title (if not set)
        }

        // try to show dialog
        MapApplication app = (MapApplication)getApplication();
        Class c = app.getWorkerClass();
        if (c != null) {
            try {
                Intent broadcast = new Intent(this, c);
                broadcast.putExtra("dialog_title", notificationTitle);
                broadcast.putExtra("dialog_message", notificationBody);
                broadcast.putExtra("coordinate_id", customLinkedCoordinateId);
                // NEW_TASK is needed because the activity is started from a service rather than
                // from an activity context.
                broadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(broadcast);
            } catch (Exception ignored) {
                // do nothing
            }
        }
    }

    public void onNewToken (String s) {
        super.onNewToken(s);
    }
}
