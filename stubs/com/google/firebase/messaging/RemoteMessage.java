// Stand-in for the Firebase Cloud Messaging type com.google.firebase.messaging.RemoteMessage (not
// served by any registry): one push message, made from the extras of the Intent that delivers it to
// FirebaseMessagingService. The extras "notification.title" and "notification.body" form its
// notification part; every other extra is an entry of its data map (value as text).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String NOTIFICATION_TITLE = "notification.title";
    private static final String NOTIFICATION_BODY = "notification.body";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            if (!key.equals(NOTIFICATION_TITLE) && !key.equals(NOTIFICATION_BODY)) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        if (extras.containsKey(NOTIFICATION_TITLE) || extras.containsKey(NOTIFICATION_BODY)) {
            notification = new Notification(extras.getString(NOTIFICATION_TITLE), extras.getString(NOTIFICATION_BODY));
        } else {
            notification = null;
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Null when the message has no notification part.
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
