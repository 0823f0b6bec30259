/*
 * Drives remote config, the new-version check and push handling through Robolectric, then checks
 * what they leave behind: preferences, started activities, alarms, notifications and Realm rows.
 * Remote config is supplied by writing a JSON file into the app's files directory before a fetch
 * or before MainActivity starts. The version alarm talks to a local HTTP server built from a
 * properties file, and the test rewrites that file between checks. Each test first clears cached
 * singletons through StartTest's helper, and main-looper work is drained with idle() before any
 * assertion, because the results are posted asynchronously.
 */
package com.bralario;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralario.fcm.QFirebaseMessagingService;
import com.bralario.models.data.Message;
import com.bralario.mvp.VersionActivity;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.receiver.VersionControlPublisher;
import com.bralario.singleton.FirebaseRemote;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import io.realm.Realm;
import server.BackendServer;

import static com.bralario.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote config (ad flags, version settings), the new-version check against the backend stand-in,
 * and push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

    /**
     * Gives each test its own folder for the server.properties file, and JUnit deletes it after
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that no singleton holds the Context of an Application that
        // Robolectric has already replaced.
        freshSingletons();
    }

    /**
     * Files.write creates the file or truncates it, so each call fully replaces the earlier
     * config; the first test shows that a fetch fails when the file is absent.
     */
    private static void remoteConfig(String json) throws IOException {
        Files.write(new File(app().getFilesDir(), "remote_config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Robolectric's view of the real NotificationManager, used to look up posted notifications by
     * their id.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void remoteConfigStoresAdFlagsOnlyWhenFetched() throws Exception {
        // The first fetch runs with no config file, and no ad preference may appear afterwards,
        // which shows that flags are written only after a successful fetch.
        FirebaseRemote.getInstance(app()).fetchApplication(); // no remote_config.json: the fetch fails
        idle();
        assertFalse(prefs().contains("ads_main"));

        // Only main_ads and tasklist_ads are given, and they end up as ads_main and ads_task_list.
        remoteConfig("{\"view_ads\": {\"main_ads\": false, \"tasklist_ads\": false}}");
        FirebaseRemote.getInstance(app()).fetchApplication();
        idle();
        // Reading with a default of true makes the assertion fail if the key was never written, so
        // it checks that the key was stored and not just left absent.
        assertFalse(prefs().getBoolean("ads_main", true));
        assertFalse(prefs().getBoolean("ads_task_list", true));
        assertTrue(prefs().getBoolean("ads_junk_clean", false)); // left out: stays on
    }

    @Test
    public void remoteSettingsVersionAboveCurrentOpensVersionScreen() throws Exception {
        // Two launches of MainActivity bracket the threshold: 100344 must not open VersionActivity
        // and 100345 must, so only a version strictly above the current one triggers the screen.
        remoteConfig("{\"settings\": {\"version\": 100344}}");
        assertFalse(startsVersionScreen(Robolectric.buildActivity(MainActivity.class).setup().get()));
        remoteConfig("{\"settings\": {\"version\": 100345}}");
        assertTrue(startsVersionScreen(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    /**
     * Drains the main looper so the work MainActivity posted gets to run, then pops every started
     * intent in order and returns true as soon as one targets VersionActivity. Other activities
     * that main starts are skipped, not treated as failures. Returns false once the queue is
     * empty.
     */
    private static boolean startsVersionScreen(Activity main) {
        idle();
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(VersionActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The backend stand-in on the app's port; waits (bounded) while another run holds the port. */
    private HttpServer backend(File settings) throws Exception {
        // Thread.sleep is the loop's step expression, so it runs only after a failed bind. Binding
        // is retried every 200 ms for up to 60 seconds. Any exception other than BindException, or
        // a BindException after the deadline, propagates to the test.
        for (long end = System.currentTimeMillis() + 60_000; ; Thread.sleep(200)) {
            try {
                return new BackendServer(settings).start(8089);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    @Test
    public void versionAlarmPostsNoticeOnlyForNewerVersion() throws Exception {
        // The server reads latest_version from this file, and the second half of the test rewrites
        // it without restarting the server to get a different answer.
        File settings = tmp.newFile("server.properties");
        Files.write(settings.toPath(), "latest_version=100345\n".getBytes(StandardCharsets.UTF_8));
        HttpServer server = backend(settings);
        try {
            Intent alarm = new Intent(app(), VersionControlPublisher.class);
            // onReceive is called directly, not through a broadcast. The answer arrives
            // asynchronously, so the loop sleeps and drains the main looper until notification id
            // 1000 appears or 10 seconds pass; the assertNotNull below then catches a timeout.
            new VersionControlPublisher().onReceive(app(), alarm);
            for (long end = System.currentTimeMillis() + 10_000;
                 notifications().getNotification(1000) == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                idle();
            }
            Notification n = notifications().getNotification(1000);
            assertNotNull(n);
            // The title must be the mNewversion string, and the component of the PendingIntent's
            // saved intent must be VersionActivity.
            assertEquals(app().getString(R.string.mNewversion), n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(VersionActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            assertNotNull(alarm(VersionControlPublisher.class, 5)); // next check armed

            // At the current version: the answer arrives and nothing is posted.
            ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            // cancelAll ran first so that any notification found below must have been posted by
            // this second check.
            Files.write(settings.toPath(), "latest_version=100344\n".getBytes(StandardCharsets.UTF_8));
            new VersionControlPublisher().onReceive(app(), alarm);
            // There is no notification to wait for this time, so the loop waits until the main
            // looper has queued work, meaning the reply was posted back, or until 5 seconds pass.
            // One idle() then runs that work before the null check.
            for (long end = System.currentTimeMillis() + 5_000;
                 shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            idle();
            assertNull(notifications().getNotification(1000));
        } finally {
            // A zero-second stop frees port 8089 at once for the next run; otherwise backend()
            // would have to wait for it.
            server.stop(0);
        }
    }

    @Test
    public void versionScreenButtonOpensStore() {
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
        // The screen's title uses the same mNewversion string as the notification.
        assertEquals(version.getString(R.string.mNewversion), version.getTitle().toString());
        version.findViewById(R.id.newversion_ok).performClick();
        // The OK button starts an activity with a market URI for the com.bralario package.
        assertEquals("market://details?id=com.bralario",
                shadowOf(version).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushMessagePostsNotificationAndSavesMessage() {
        // The push arrives as a start intent carrying title_tr and body_tr, and the test expects
        // these to become the notification's title and text.
        Intent push = new Intent(app(), QFirebaseMessagingService.class).putExtra("title_tr", "Hello")
                .putExtra("body_tr", "New cleaner");
        // startCommand calls onStartCommand on this thread, and the assertions follow without
        // idle(), so the notification and the Realm row must be created synchronously.
        Robolectric.buildService(QFirebaseMessagingService.class, push).create().startCommand(0, 1);
        Notification n = notifications().getNotification(1100);
        assertNotNull(n);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New cleaner", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Exactly one Message row must exist, with the push's title and body and read set to
        // false.
        List<Message> saved = Realm.getDefaultInstance().where(Message.class).findAll();
        assertEquals(1, saved.size());
        assertEquals("Hello", saved.get(0).title);
        assertEquals("New cleaner", saved.get(0).body);
        assertFalse(saved.get(0).read);
    }
}
