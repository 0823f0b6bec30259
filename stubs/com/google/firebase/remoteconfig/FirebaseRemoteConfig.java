// Stand-in for the Firebase Remote Config client com.google.firebase.remoteconfig.FirebaseRemoteConfig
// (not served by any registry). There is no remote-config server: the file "remote_config.json" in
// the app's files dir (Context.getFilesDir()) stands for it. It holds one JSON object; each member
// is a parameter, a string value served as it is, any other value (object, number, ...) served as
// its JSON text, e.g. {"settings": {"version": 100400}, "view_ads": {"main_ads": false}}.
// fetchAndActivate reads the file and activates its values; with no file (or a file that is not a
// JSON object) the fetch fails and the values activated before stay. getString gives the activated
// value, or "" for a parameter that has none.
// The app calls getInstance() without a Context and stand-ins may not reach into app classes, so
// the running Application is found through android.app.ActivityThread.currentApplication() (a
// hidden framework call, reached by reflection; Robolectric answers it too). It is looked up on each
// fetch, not kept.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    /** The file standing for the remote-config server, in the app's files dir. */
    private static final String SERVER_FILE = "remote_config.json";

    private static FirebaseRemoteConfig instance;

    private volatile Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Nothing to apply: the only setting is the minimum fetch interval, and the server file is read
     * on every fetch.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Fetches the values from the server file and activates them. The task's result is true when
     * the activated values changed, false when the same values were already active.
     */
    public Task<Boolean> fetchAndActivate() {
        Context context = currentApplication();
        if (context == null) {
            return Tasks.forException(new IllegalStateException("No running application to fetch for"));
        }
        Map<String, String> fetched = new HashMap<>();
        try {
            File file = new File(context.getFilesDir(), SERVER_FILE);
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                fetched.put(key, value instanceof String ? (String) value : value.toString());
            }
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
        boolean changed = !fetched.equals(activated);
        activated = fetched;
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = activated.get(key);
        return value == null ? "" : value;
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
