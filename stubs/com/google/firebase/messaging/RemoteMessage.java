// Stand-in for RemoteMessage (com.google.firebase:firebase-messaging), under the obfuscated member
// names the app calls: a() is the notification part (b_2), whose c() is the title and a() the
// body. It answers from the extras it was built with, keyed as a push message delivers them: the
// notification under gcm.n.title / gcm.n.body, the data under the other keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification part, or null when the message has none. */
    public b_2 a() {
        String title = extras.getString("gcm.n.title");
        String body = extras.getString("gcm.n.body");
        return title == null && body == null ? null : new b_2(title, body);
    }

    /** The notification part of a message. */
    public static final class b_2 {
        private final String title;
        private final String body;

        b_2(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** The body text. */
        public String a() {
            return body;
        }

        /** The title. */
        public String c() {
            return title;
        }
    }
}
