// Stand-in for the Firebase Cloud Messaging service base class
// com.google.firebase.messaging.FirebaseMessagingService (not served by any registry). There is no
// push server: a message arrives as an Intent starting the app's subclass (declared in the
// manifest), whose extras become the RemoteMessage handed to onMessageReceived. An Intent with the
// action "com.google.firebase.messaging.NEW_TOKEN" instead reports a new registration token (extra
// "token") to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /**
     * Called when this install gets a new registration token.
     */
    public void onNewToken(String token) {
    }

    /**
     * Called for each push message that arrives.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
