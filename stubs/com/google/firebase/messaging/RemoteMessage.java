// Stand-in for the Firebase Cloud Messaging type com.google.firebase.messaging.RemoteMessage (not
// served by any registry): one push message, made from the extras of the Intent that delivers it to
// FirebaseMessagingService. Every extra is an entry of its data map (value as text); the app reads
// no notification part, so there is none.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            data.put(key, String.valueOf(extras.get(key)));
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Always null: these messages carry data only.
     */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
    }
}
