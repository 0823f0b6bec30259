/*
 * Tests the app's start path: the intro on first run, MainActivity's first load of defaults and
 * alarms, the licence check without network, and the cleanup of old Realm data at start. It also
 * provides package-private static helpers that RemoteTest imports. Robolectric builds a new
 * Application for each test, so setUp clears the singletons that would keep the old one. The
 * helpers then read state through the current Application's default preferences, the AlarmManager
 * shadow and the view tree. Work that BralaRio.onCreate starts runs on AsyncTask's serial
 * executor, which the tests either wait on or replace with direct execution.
 */
package com.bralario;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralario.managers.storage.GreenHubDb;
import com.bralario.models.data.BatterySession;
import com.bralario.models.data.BatteryUsage;
import com.bralario.models.data.Message;
import com.bralario.mvp.IntroActivity;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.receiver.GameBoosterCancelReceiver;
import com.bralario.receiver.MemoryPublisher;
import com.bralario.receiver.SEGameBoosterPublisher;
import com.bralario.receiver.StoragePublisher;
import com.bralario.receiver.VersionControlPublisher;
import com.bralario.receiver.XGameBoosterPublisher;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.LicenseCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPendingIntent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start of the app: intro or main, appOnLoad's defaults and alarms, the licence check, old data
 * cleanup. Also holds the small helpers the other test classes of this package use.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Drops the singletons that keep the Context of an earlier test's Application. */
    static void freshSingletons() throws Exception {
        // Each pair names a class under com.bralario and one of its static fields, which
        // reflection sets to null. If the class or field is renamed, this throws and every setUp
        // that calls it fails.
        for (String[] f : new String[][]{{"singleton.Cache", "instance"}, {"singleton.ComeBuy", "Instance"}}) {
            Field field = Class.forName("com.bralario." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static Application app() {
        // Robolectric replaces this Application for each test, so callers fetch it fresh and don't
        // keep it across tests.
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void idle() {
        // Runs the tasks already due on the main looper; work posted later from another thread
        // needs another call.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects, depth first, the text of every TextView under view, including the view itself.
     * Buttons and EditTexts are TextViews, so their labels are included. A view that is neither a
     * TextView nor a ViewGroup yields an empty list.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The alarm armed for the receiver with the request code, or null. */
    static ScheduledAlarm alarm(Class<?> receiver, int requestCode) {
        // Scans every scheduled alarm and matches on both the PendingIntent's request code and the
        // receiver class of its saved intent; the first match is returned.
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            ShadowPendingIntent p = shadowOf(a.operation);
            if (p.getRequestCode() == requestCode
                    && p.getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return a;
            }
        }
        return null;
    }

    static void assertDueIn(ScheduledAlarm alarm, long base, long delayMs) {
        assertNotNull(alarm);
        // Allows up to 5 seconds between the base time the test took and the trigger time the app
        // computed. For example, base now with delay 3600000 accepts a trigger between now+3595000
        // and now+3605000.
        assertEquals(base + delayMs, alarm.triggerAtTime, 5000);
    }

    @Before
    public void setUp() throws Exception {
        freshSingletons();
    }

    @Test
    public void introOnFirstRunThenMain() {
        // On a first run intro_ok is unset, so the intro stays open, shows its slide text and
        // starts no other activity.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idle();
        assertTrue(texts(intro.getWindow().getDecorView()).contains(intro.getString(R.string.mUnnecessaryFiles)));
        assertNull(shadowOf(intro).getNextStartedActivity());

        // commit() writes synchronously, so the next IntroActivity already sees intro_ok, forwards
        // to MainActivity and finishes.
        prefs().edit().putBoolean("intro_ok", true).commit();
        IntroActivity later = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void introLeftMidwayShowsAgainAndSkipOrLastNextOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Shown but not finished: the next launch shows the intro again.
        assertFalse(prefs().getBoolean("intro_ok", true));
        // Skip stores intro_ok, starts the next screen with the extra action=intro and finishes
        // the intro.
        button(intro, intro.getString(R.string.mSkip)).performClick();
        assertTrue(prefs().getBoolean("intro_ok", false));
        assertEquals("intro", shadowOf(intro).getNextStartedActivity().getStringExtra("action"));
        assertTrue(intro.isFinishing());

        prefs().edit().putBoolean("intro_ok", false).commit();
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The next button's only text is an arrow character, which is how it is found.
        View next = button(intro, "\u2192");
        for (int i = 0; i < 6; i++) { // five slides on, then OK on the sixth
            next.performClick();
            idle();
        }
        assertTrue(prefs().getBoolean("intro_ok", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * findViewsWithText matches, ignoring case, any view whose text contains the given string, so
     * several views can match; the last one in traversal order is used. With no match, get(-1)
     * throws IndexOutOfBoundsException.
     */
    private static View button(IntroActivity intro, String text) {
        ArrayList<View> found = new ArrayList<>();
        intro.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(found.size() - 1);
    }

    @Test
    public void mainLoadsDefaultsAndArmsAlarms() {
        // Captured before setup so that the trigger times the app computes during setup fall at or
        // just after it, within assertDueIn's tolerance.
        long now = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences p = prefs();
        assertFalse(p.contains("APP_START"));
        // Periods are stored in seconds but alarms fire in milliseconds: 3600 s matches the
        // MemoryPublisher alarm at now+3600000 ms, and 86400 s matches the StoragePublisher alarm
        // at now+86400000 ms.
        assertEquals(1, p.getInt("ram_timer", 0));
        assertEquals(3600, p.getInt("ram_timer_per", 0));
        assertEquals(1, p.getInt("stroge_timer", 0));
        assertEquals(86400, p.getInt("stroge_timer_per", 0));
        // 5 and 3 minutes, raised to the free minimum of 7 for a non-pro user
        assertEquals("7", p.getString("xgamebooster_timer", ""));
        assertEquals("7", p.getString("segamebooster_timer", ""));
        assertEquals("1440", p.getString("storage_automatic_timer", ""));
        assertEquals(86400, p.getInt("storage_automatic_timer_per", 0));

        assertDueIn(alarm(MemoryPublisher.class, 1), now, 3600_000);
        assertDueIn(alarm(StoragePublisher.class, 2), now, 86400_000);
        assertNotNull(alarm(VersionControlPublisher.class, 5));
        assertNotNull(alarm(GameBoosterCancelReceiver.class, 8));
        // the boosters are off
        assertNull(alarm(XGameBoosterPublisher.class, 3));
        assertNull(alarm(SEGameBoosterPublisher.class, 4));
    }

    @Test
    public void appOnLoadSkipsWhenRefusedRunsOncePerStartKeepsProTimers() {
        // The test Application is BralaRio, so its appOnLoad and onCreate can be called directly.
        BralaRio bralaRio = (BralaRio) app();
        // With lisance_check set to 2, the load skips everything: no setup flag, no timers and no
        // memory alarm.
        prefs().edit().putInt("lisance_check", 2).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(prefs().contains("is_setupv2"));
        assertFalse(prefs().contains("ram_timer"));
        assertNull(alarm(MemoryPublisher.class, 1));

        // Licence no longer refused, but the load already had its turn in this process.
        prefs().edit().remove("lisance_check").commit();
        // A second appOnLoad in the same process writes nothing, even though the refusal is gone.
        bralaRio.appOnLoad(bralaRio);
        assertFalse(prefs().contains("is_setupv2"));

        // Next process start of a user billing reported as pro: the short booster timers stay.
        bralaRio.onCreate();
        // onCreate ran first to reset the once-per-start guard. billing_pro is set before the
        // load, so the 5- and 3-minute booster timers are kept instead of being raised to 7.
        prefs().edit().putBoolean("billing_pro", true).commit();
        bralaRio.appOnLoad(bralaRio);
        assertEquals("5", prefs().getString("xgamebooster_timer", ""));
        assertEquals("3", prefs().getString("segamebooster_timer", ""));
        assertNotNull(alarm(MemoryPublisher.class, 1));
    }

    @Test
    public void licenceCheckWithoutNetworkChecksNothing() {
        // No network here (the ping fails), so the licence checker is never started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new LicenseCheck(app()).control();
        idle();
        // The only sign of the failed ping is a NETWORK_FALSE log under tag aaa. The licence keys
        // in the default preferences and in my_app_preferences must all stay unset.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("aaa")) {
            logged |= item.msg.equals("NETWORK_FALSE");
        }
        assertTrue(logged);
        assertFalse(prefs().contains("lisance_check"));
        assertFalse(prefs().contains("lisance_check_tik"));
        assertFalse(app().getSharedPreferences("my_app_preferences", 0).contains("valid_license"));
    }

    @Test
    public void startCleanupDropsOldUsagesSessionsAndReadMessages() throws Exception {
        // Let the cleanup of this test's own start finish first (AsyncTasks run in order).
        FutureTask<Void> mark = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(mark);
        mark.get(10, TimeUnit.SECONDS);

        long now = System.currentTimeMillis();
        // Usages and sessions are 8 days or 1 day old. With the 7-day default, only the 8-day-old
        // ones should go.
        long day = 24L * 3600 * 1000;
        GreenHubDb db = new GreenHubDb();
        BatteryUsage oldUsage = new BatteryUsage();
        oldUsage.timestamp = now - 8 * day;
        BatteryUsage usage = new BatteryUsage();
        usage.timestamp = now - day;
        BatterySession oldSession = new BatterySession();
        oldSession.timestamp = now - 8 * day;
        BatterySession session = new BatterySession();
        session.timestamp = now - day;
        // Both messages are brand new and differ only in the read flag, so the read one must be
        // dropped whatever its age.
        Message read = new Message(1, "t", "b", "d", now, true);
        Message unread = new Message(2, "t", "b", "d", now, false);
        db.saveUsage(oldUsage);
        db.saveUsage(usage);
        db.saveSession(oldSession);
        db.saveSession(session);
        db.saveMessage(read);
        db.saveMessage(unread);

        // Running this onCreate's AsyncTasks inline makes the cleanup finish before the queries
        // below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((BralaRio) app()).onCreate(); // keeps 7 days of history by default
        idle();

        Realm realm = Realm.getDefaultInstance();
        // Results are copied into ArrayLists so that List.equals compares them with one-element
        // lists, which checks that old rows are gone and recent ones survive.
        assertEquals(Arrays.asList(usage), new ArrayList<>(realm.where(BatteryUsage.class).findAll()));
        assertEquals(Arrays.asList(session), new ArrayList<>(realm.where(BatterySession.class).findAll()));
        assertEquals(Arrays.asList(unread), new ArrayList<>(realm.where(Message.class).findAll()));
    }
}
