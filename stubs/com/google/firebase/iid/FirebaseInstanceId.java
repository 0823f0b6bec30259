// Stand-in for the Firebase Instance ID client com.google.firebase.iid.FirebaseInstanceId (not
// served by any registry). There is no messaging server to register with: each install keeps one
// token, a random UUID made on the first request and kept in the SharedPreferences file
// "firebase_instance_id" (key "token"), so it stays the same until the app's data is cleared.
// The app calls getInstance() without a Context and stand-ins may not reach into app classes, so
// the running Application is found through android.app.ActivityThread.currentApplication() (a
// hidden framework call, reached by reflection; Robolectric answers it too), looked up on each call.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Completes with this install's token, making and storing it on the first call; fails when no
     * application is running.
     */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        Context context = currentApplication();
        if (context == null) {
            return Tasks.forException(new IllegalStateException("No running application to register"));
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
