/*
 * Drives the app's alarm chains without the system. Each test calls a receiver's onReceive
 * directly and then plays the system's part by running what it handed on: QService when one was
 * started, and the JobIntentService work when one was queued. It then checks notifications, files,
 * State and Catch, and the alarms the chain re-armed, which it finds by PendingIntent request
 * code. setUp clears static caches that outlive Robolectric's per-test application and leaves a
 * screen-on device with storage permission and the app's default timers. The helpers at the end
 * wrap shadow lookups and assertions.
 */
package com.bralario;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

import com.bralario.ReceiverService.*;
import com.bralario.biling.BillingV3;
import com.bralario.events.PowerSourceEvent;
import com.bralario.gamebooster.SESpeed;
import com.bralario.gamebooster.XSpeed;
import com.bralario.models.data.BatterySession;
import com.bralario.receiver.*;
import com.bralario.schedule.GameBoosterCancel;
import com.bralario.schedule.GameBoosterTimerHandle;
import com.bralario.singleton.Cache;
import com.bralario.singleton.Catch;
import com.bralario.singleton.State;
import com.bralario.util.CleanUtil;
import com.bralario.util.KillBackgroundListener;
import com.bralario.util.KillBackgroundProcessesTask;
import com.bralario.util.SEGameBoosterProcessesTask;
import com.bralario.util.XGameBoosterProcessesTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import io.realm.Realm;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm-driven background jobs, started as Android starts them: a receiver's onReceive with
 * the alarm's intent, the JobIntentService work it queues, and QService with the "event" extra
 * Func.processService sends.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Taken in setUp from the current test's application; alarms and jobs are the shadowed
     * services whose scheduled alarms and pending jobs the helpers inspect.
     */
    private Application app;
    private AlarmManager alarms;
    private JobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        // Cache's singleton keeps the preferences of an earlier test's application
        Field cache = Cache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        // so does JobIntentService's cache of job schedulers
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // AsyncTasks run at execute(); their onPostExecute waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted by default so storage alarms proceed; one test denies it to reach the permission
        // notification.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Screen on is the default; tests that need the clean or cancel path switch it off first.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        // the defaults the app sets on first load: RAM 1 h, storage 1 day, X 5 min, SE 3 min
        State.getInstance().onLoad(app);
    }

    // ---------------------------------------------------------------- RAM

    @Test
    public void scheduledRamCleanWithScreenOffEndsBackgroundAppsAndPosts1001() throws Exception {
        // Screen off lets the RAM alarm start QService. One cached process is the only candidate,
        // so it is both the package ended and the one Catch records. The notification fills both
        // placeholders with the same 512 MiB, because the memory info is set once and does not
        // change during the clean.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        processes(proc("com.victim", 7, RunningAppProcessInfo.IMPORTANCE_CACHED));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 << 20 = 536,870,912 bytes, that is 512 MiB.
        memory.availMem = 512L << 20;
        shadowOf(activityManager()).setMemoryInfo(memory);

        receive(new MemoryPublisher());
        runQService("MemoryPublisher");

        assertEquals("com.victim", shadowOf(activityManager()).getBackgroundPackage());
        assertEquals("com.victim", Catch.getInstance().getMemoryPackage(app));
        Notification n = notification(1001);
        assertEquals(app.getString(R.string.mRamCleaned), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String free = CleanUtil.formatShortFileSizeBinary(app, 512L << 20);
        assertEquals(app.getString(R.string.mRamCleanProcess).replace("[ram1]", free).replace("[ram2]", free),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The receiver also queued MemoryJobIntentService; running it arms request code 1 for one
        // hour on, the RAM default from setUp.
        work(MemoryJobIntentService.class);
        assertAlarm(3600_000, 1, MemoryPublisher.class);
    }

    @Test
    public void ramAlarmWithScreenOnOnlyMovesTheTimerAndTimerOffEndsTheChain() throws Exception {
        // screen on: no clean, next try 900 s later
        receive(new MemoryPublisher());
        // With the screen on, the receiver starts no QService, and its job only moves the retry to
        // 900 s (15 minutes) instead of the hour.
        assertNull(shadowOf(app).getNextStartedService());
        work(MemoryJobIntentService.class);
        assertAlarm(900_000, 1, MemoryPublisher.class);

        // RAM timer off: nothing is queued and the alarm is not armed again
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        State.getInstance().setRamTimer(app, 0);
        receive(new MemoryPublisher());
        assertNull(shadowOf(app).getNextStartedService());
        // work above cancelled every pending job, so a job found now could only come from this
        // second receive; none means nothing will arm alarm 1 again.
        assertFalse(queued(MemoryJobIntentService.class));
    }

    @Test
    @Config(shadows = RecordingShadow.class)
    public void killTasksKeepThisAppNoComWhitelistAndBoosterGames() {
        // killed is static and shared with earlier tests, so it is emptied first.
        RecordingShadow.killed.clear();
        int bg = RunningAppProcessInfo.IMPORTANCE_CACHED;
        // RecordingShadow turns each pid into a PSS in kB, so com.big (pid 9) outweighs com.game
        // (4) and com.small (5). com.front is foreground and stays, as do com.bralario, com.qvpn
        // and the whitelisted com.white.
        processes(proc("com.bralario", 1, bg), proc("com.qvpn", 2, bg), proc("com.white", 3, bg),
                proc("com.game", 4, bg), proc("com.big", 9, bg), proc("com.small", 5, bg),
                proc("com.front", 8, RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        State.getInstance().whiteListMemoryAdd("com.white");
        State.getInstance().gameBoosterAdd("com.game");

        // the RAM clean ends game, big and small; run by the service it keeps the biggest (by PSS)
        assertEquals(3, kill(l -> new KillBackgroundProcessesTask(l, app, true)));
        // The expected order follows the order of the process list.
        assertEquals(Arrays.asList("com.game", "com.big", "com.small"), RecordingShadow.killed);
        assertEquals("com.big", Catch.getInstance().getMemoryPackage(app));

        // the boosters also keep the listed game, and do not touch Catch
        Catch.getInstance().removeMemoryPackage(app);
        RecordingShadow.killed.clear();
        assertEquals(2, kill(l -> new XGameBoosterProcessesTask(app, l)));
        assertEquals(2, kill(l -> new SEGameBoosterProcessesTask(app, l)));
        // killed is not cleared between the boosters, so it holds both runs one after the other;
        // com.game, in the game booster list, is kept by both.
        assertEquals(Arrays.asList("com.big", "com.small", "com.big", "com.small"), RecordingShadow.killed);
        assertEquals("", Catch.getInstance().getMemoryPackage(app));
    }

    // ---------------------------------------------------------------- storage

    @Test
    public void scheduledStorageScanPosts1002WithTheJunkSize() throws Exception {
        // no junk (the app's own cache dir, made by the scan, is empty): nothing is posted
        receive(new StoragePublisher());
        runQService("StoragePublisher");
        assertNull(shadowOf(nm()).getNotification(1002));

        // The receiver lets a scan through at most once a minute against the real clock in
        // seconds, so the stored last-run time is set 61 s back for the second receive to pass.
        Cache.getInstance().set("receiver_storage", State.getInstance().timeStamp() - 61);
        File log = plant(Environment.getExternalStorageDirectory(), "app.log", 1000);
        File apk = plant(Environment.getExternalStorageDirectory(), "old.apk", 2000);
        plant(app.getExternalCacheDir(), "cache.bin", 3000);

        receive(new StoragePublisher());
        runQService("StoragePublisher");

        // 1000 + 2000 + 3000 = 6000 bytes: the log, the apk and the cache file all count toward
        // the reported size.
        assertEquals(app.getString(R.string.mProcessCleannedStroge) + " " + CleanUtil.formatShortFileSizeBinary(app, 6000),
                notification(1002).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(log.exists() && apk.exists());
        work(StorageIntetService.class);
        // The job arms request code 2 again a day later, the storage default.
        assertAlarm(86400_000, 2, StoragePublisher.class);
    }

    @Test
    public void storageAlarmNeedsThePermissionAndRunsOncePerMinute() throws Exception {
        // With permission denied, the receiver posts the permission prompt under 1002 and starts
        // nothing.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        receive(new StoragePublisher());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.mDialogCachePermisson),
                notification(1002).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        receive(new StoragePublisher());
        assertNull(shadowOf(app).getNextStartedService());
        // Granted, but still inside the minute after the first alarm: nothing starts and the
        // storage timer stamp moves 900 s on, compared to within 1 s since both sides count in
        // seconds.
        assertEquals(State.getInstance().timeStamp() + 900, State.getInstance().getStrogeTimerStamp(app), 1);

        // a minute after the first alarm (the app reads the real clock)
        Cache.getInstance().set("receiver_storage", State.getInstance().timeStamp() - 61);
        receive(new StoragePublisher());
        assertEquals("StoragePublisher", shadowOf(app).getNextStartedService().getStringExtra("event"));
    }

    @Test
    public void automaticStorageCleaningDeletesEnabledKindsForProOnly() throws Exception {
        File log = plant(Environment.getExternalStorageDirectory(), "app.log", 1000);
        File apk = plant(Environment.getExternalStorageDirectory(), "old.apk", 2000);
        // Automatic cleaning is on with the log kind enabled and the apk kind disabled, so only
        // app.log may go.
        Cache cache = Cache.getInstance();
        cache.set("storage_automatic_onof", true);
        cache.set("storage_automatic_log", true);
        cache.set("storage_automatic_apk", false);

        // not pro: locked, the alarm does nothing and is not armed again
        receive(new StorageAutomaticPublisher());
        assertNull(shadowOf(app).getNextStartedService());
        work(StorageAutomaticIntetService.class);
        // Without pro the job arms nothing, so request code 13 stays empty and the log file
        // survives.
        assertNull(alarm(13));
        assertTrue(log.exists());

        // pro (what BillingV3 stores after a purchase): the log kind goes, the apk kind stays
        cache.set(BillingV3.PRO, true);
        receive(new StorageAutomaticPublisher());
        runQService("StorageAutomaticPublisher");
        // Only the enabled kind is deleted, and 1003 reports its 1000 bytes.
        assertFalse(log.exists());
        assertTrue(apk.exists());
        assertEquals(app.getString(R.string.mStorageAutomaticText) + " " + CleanUtil.formatShortFileSizeBinary(app, 1000),
                notification(1003).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        work(StorageAutomaticIntetService.class);
        // Once pro, the job arms code 13 again, one day on.
        assertAlarm(86400_000, 13, StorageAutomaticPublisher.class);
    }

    // ---------------------------------------------------------------- game boosters

    @Test
    public void boostersOnRunThroughQServiceAndPost1050And1051() throws Exception {
        // The loop runs the same checks for X (notification 1050, publisher code 3, update code 6,
        // cancel 8) and then SE (1051, codes 4 and 7), leaving both boosters on for the final
        // check.
        for (boolean x : new boolean[]{true, false}) {
            int id = x ? 1050 : 1051;
            if (x) {
                State.getInstance().setXGameBoosterStatus(true, app);
                new XSpeed(app).on();
            } else {
                State.getInstance().setSEGameBoosterStatus(true, app);
                new SESpeed(app).on();
            }
            int off = x ? R.drawable.xspeedoff : R.drawable.sespeedoff;
            assertEquals(off, notification(id).getSmallIcon().getResId());
            BroadcastReceiver publisher = x ? new XGameBoosterPublisher() : new SEGameBoosterPublisher();
            // The first publisher run is due in 20 s and the first notification update in 30 s.
            assertAlarm(20_000, x ? 3 : 4, publisher.getClass());
            assertAlarm(30_000, x ? 6 : 7, x ? XGameBoosterNotificationUpdatePublisher.class
                    : SEGameBoosterNotificationUpdatePublisher.class);
            if (x) {
                // The 30-minute cancel is checked only after the X booster is switched on.
                assertAlarm(1800_000, 8, GameBoosterCancelReceiver.class);
            }

            receive(publisher);
            work(x ? XGameBoosterJobIntetService.class : SEGameBoosterJobIntetService.class);
            // The job arms the publisher again at the booster's own interval: 300 s for X's 5
            // minutes, 180 s for SE's 3.
            assertAlarm(x ? 300_000 : 180_000, x ? 3 : 4, publisher.getClass());
            runQService(x ? "XGameBoosterPublisher" : "SEGameBoosterPublisher");
            // After 300 ms on the main looper the notification shows the working icon; after 5 s
            // more it is back to the off icon.
            ShadowLooper.idleMainLooper(300, MILLISECONDS);
            assertEquals(x ? R.drawable.xspeedon : R.drawable.sespeedon, notification(id).getSmallIcon().getResId());
            ShadowLooper.idleMainLooper(5000, MILLISECONDS);
            assertEquals(off, notification(id).getSmallIcon().getResId());
        }
        // with both on, the app's booster schedules arm publishers 3/4, updates 6/7 and cancel 8
        clearAlarms();
        GameBoosterTimerHandle.handle(app);
        assertEquals(new TreeSet<>(Arrays.asList(3, 4, 6, 7, 8)), alarmCodes());
    }

    @Test
    public void boostersOffCancelTheirNotificationsAndArmNoAlarms() throws Exception {
        State.getInstance().setXGameBoosterStatus(true, app);
        State.getInstance().setSEGameBoosterStatus(true, app);
        new XSpeed(app).on();
        new SESpeed(app).on();
        new XSpeed(app).off();
        new SESpeed(app).off();

        assertNull(shadowOf(nm()).getNotification(1050));
        assertNull(shadowOf(nm()).getNotification(1051));
        clearAlarms();
        // The alarms were cleared above, so these receives must start nothing on their own: no
        // QService and no queued job.
        receive(new XGameBoosterPublisher());
        receive(new SEGameBoosterPublisher());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(queued(XGameBoosterJobIntetService.class) || queued(SEGameBoosterJobIntetService.class));
        GameBoosterTimerHandle.handle(app);
        assertEquals(new TreeSet<>(Arrays.asList(8)), alarmCodes());
    }

    @Test
    public void thirtyMinuteCancelTurnsBoostersOffWithTheScreenOff() throws Exception {
        State.getInstance().setXGameBoosterStatus(true, app);
        State.getInstance().setSEGameBoosterStatus(true, app);
        new XSpeed(app).on();
        new SESpeed(app).on();
        // The cancel uses the elapsed-time clock, which Robolectric holds still unless the looper
        // is advanced, so the due time can be compared exactly.
        new GameBoosterCancel(app).handle();
        ScheduledAlarm cancel = alarm(8);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, cancel.type);
        assertEquals(SystemClock.elapsedRealtime() + 1800_000, cancel.triggerAtTime);

        // screen on: the boosters stay on and the cancel is tried again 30 minutes later
        receive(new GameBoosterCancelReceiver());
        // With the screen on, the cancel leaves both boosters on, and its job retries 30 minutes
        // later under the same code 8.
        assertTrue(State.getInstance().getXGameBoosterStatus(app) && State.getInstance().getSEGameBoosterStatus(app));
        work(GameBoosterCancelIntetService.class);
        assertAlarm(1800_000, 8, GameBoosterCancelReceiver.class);

        // screen off: both boosters off, their notifications gone
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        receive(new GameBoosterCancelReceiver());
        // With the screen off, one receive turns both boosters off and removes 1050 and 1051.
        assertFalse(State.getInstance().getXGameBoosterStatus(app) || State.getInstance().getSEGameBoosterStatus(app));
        assertNull(shadowOf(nm()).getNotification(1050));
        assertNull(shadowOf(nm()).getNotification(1051));
    }

    // ---------------------------------------------------------------- boot, power, other alarms

    @Test
    public void bootTurnsBoostersOffAndRearmsTheAlarms() throws Exception {
        State.getInstance().setXGameBoosterStatus(true, app);
        State.getInstance().setSEGameBoosterStatus(true, app);

        // The boot broadcast turns both boosters off although they were on, and queues the job
        // that arms the chains again.
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(State.getInstance().getXGameBoosterStatus(app) || State.getInstance().getSEGameBoosterStatus(app));
        work(AutoStartIntetService.class);

        // RAM 1, storage 2, version 5, booster cancel 8, reset 9, data estimator 10, online 11,
        // pro check 14, log 16; no booster alarms (off) and no automatic storage (not pro)
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 5, 8, 9, 10, 11, 14, 16)), alarmCodes());
        // RAM and storage come back at their defaults of one hour and one day.
        assertAlarm(3600_000, 1, MemoryPublisher.class);
        assertAlarm(86400_000, 2, StoragePublisher.class);
    }

    @Test
    public void powerPluggedAndUnpluggedPostPowerSourceAndSaveSessions() {
        // A sticky ACTION_BATTERY_CHANGED supplies the state the receiver reads: plugged into AC
        // at level 40 of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Subscriber subscriber = new Subscriber();
        // EventBus delivers to a plain @Subscribe method on the posting thread, so statuses is
        // filled before onReceive returns. Unregistering in finally keeps the subscriber off the
        // shared default bus for later tests.
        EventBus.getDefault().register(subscriber);
        try {
            new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
            new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // One event per broadcast: "ac" for the connect and "unplugged" for the disconnect.
        assertEquals(Arrays.asList("ac", "unplugged"), subscriber.statuses);
        List<String> sessions = new ArrayList<>();
        // Each broadcast stores one BatterySession with its action and the level from the sticky
        // intent; the expected order is the order of the broadcasts.
        for (BatterySession s : Realm.getDefaultInstance().where(BatterySession.class).findAll()) {
            sessions.add(s.triggeredBy + " " + s.level);
        }
        assertEquals(Arrays.asList(Intent.ACTION_POWER_CONNECTED + " 40", Intent.ACTION_POWER_DISCONNECTED + " 40"), sessions);
    }

    @Test
    public void resetOnlineLogAndProCheckAlarmsRearm() throws Exception {
        receive(new ResetPublisher());
        // The reset alarm queues the boot job as well as its own; only its own is run here, and
        // work then drops both from the queue.
        assertTrue(queued(AutoStartIntetService.class));
        work(ResetIntetService.class);
        assertAlarm(43200_000, 9, ResetPublisher.class);

        receive(new OnlinePublisher());
        work(OnlineIntetService.class);
        // The online and pro check alarms come back every 3 hours (10,800,000 ms), under codes 11
        // and 14.
        assertAlarm(10800_000, 11, OnlinePublisher.class);

        receive(new ProVersionControlPublisher());
        work(ProVersionControlIntetService.class);
        assertAlarm(10800_000, 14, ProVersionControlPublisher.class);

        // the log alarm sends the package the last RAM clean kept, once (no backend: ignored)
        Catch.getInstance().setMemoryPackage(app, "com.big");
        receive(new LogPublisher());
        assertEquals("", Catch.getInstance().getMemoryPackage(app));
        work(LogJobIntentService.class);
        assertAlarm(21600_000, 16, LogPublisher.class);
    }

    // ---------------------------------------------------------------- helpers

    public static class Subscriber {
        final List<String> statuses = new ArrayList<>();

        @Subscribe
        public void onEvent(PowerSourceEvent event) {
            statuses.add(event.status);
        }
    }

    /** Records every package ended, and gives each process a PSS of its pid in kB. */
    @Implements(ActivityManager.class)
    public static class RecordingShadow extends ShadowActivityManager {
        /**
         * Static because Robolectric creates the shadow instance itself, so the test reads the
         * list through the class.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Only pids[0] is used, so each call yields one entry whose PSS in kB equals that pid,
            // such as 9 kB for com.big.
            info.otherPss = pids[0];
            return new Debug.MemoryInfo[]{info};
        }
    }

    private void receive(BroadcastReceiver receiver) {
        // Calls onReceive directly with an explicit intent for the receiver's class, as its alarm
        // would deliver it.
        receiver.onReceive(app, new Intent(app, receiver.getClass()));
    }

    /** Runs QService as Func.processService started it, with the expected event. */
    private void runQService(String event) {
        // Taking the next started service also removes it, so each started QService is run once
        // and later null checks see only new starts.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(event + " started", started);
        assertEquals(QService.class.getName(), started.getComponent().getClassName());
        assertEquals(event, started.getStringExtra("event"));
        // Flags 0 and start id 1 as for a first start; idling afterwards lets QService's posted
        // main-thread work finish before the asserts.
        Robolectric.buildService(QService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    private boolean queued(Class<?> service) {
        // Queued work appears as a pending JobScheduler job whose component is the service class.
        for (JobInfo job : jobs.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(service.getName())) return true;
        }
        return false;
    }

    /** Runs the queued work of a JobIntentService as the system would, and takes it off the queue. */
    private void work(Class<? extends JobIntentService> service) throws Exception {
        assertTrue(service.getSimpleName() + " queued", queued(service));
        // cancelAll drops every pending job, not just this service's, so a later queued check sees
        // only new work.
        jobs.cancelAll();
        JobIntentService instance = Robolectric.buildService(service).create().get();
        Method onHandleWork = service.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // onHandleWork is protected, hence reflection. It gets an empty intent, not the queued
        // one, and getDeclaredMethod needs the service class itself to declare it.
        onHandleWork.invoke(instance, new Intent());
    }

    private ScheduledAlarm alarm(int requestCode) {
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            // The first alarm with that request code wins; null means none is armed.
            if (shadowOf(a.operation).getRequestCode() == requestCode) return a;
        }
        return null;
    }

    private void clearAlarms() {
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            // Cancelling by the alarm's own PendingIntent removes it from the shadow's list.
            alarms.cancel(a.operation);
        }
    }

    private Set<Integer> alarmCodes() {
        Set<Integer> codes = new TreeSet<>();
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            codes.add(shadowOf(a.operation).getRequestCode());
        }
        return codes;
    }

    /** The alarm of the request code is armed for the receiver, due in about inMs. */
    private void assertAlarm(long inMs, int requestCode, Class<?> receiver) {
        ScheduledAlarm a = alarm(requestCode);
        assertNotNull("alarm " + requestCode, a);
        assertEquals(receiver.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        // RTC alarms are compared with the wall clock and the others with elapsed time. With the
        // 2000 ms tolerance, a one-hour alarm passes anywhere from 3,598,000 to 3,602,000 ms.
        long now = a.type == AlarmManager.RTC_WAKEUP ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
        assertEquals("alarm " + requestCode, inMs, a.triggerAtTime - now, 2000);
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification(int id) {
        Notification n = shadowOf(nm()).getNotification(id);
        assertNotNull("notification " + id, n);
        return n;
    }

    private ActivityManager activityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static RunningAppProcessInfo proc(String pkg, int pid, int importance) {
        // The package is used as the process name and as the only package, and the pid gives its
        // PSS through RecordingShadow.
        RunningAppProcessInfo info = new RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        info.importance = importance;
        return info;
    }

    private void processes(RunningAppProcessInfo... infos) {
        shadowOf(activityManager()).setProcesses(Arrays.asList(infos));
    }

    private int kill(Function<KillBackgroundListener, KillBackgroundProcessesTask> task) {
        // Starts at -1, so a listener that was never called shows as -1.
        int[] count = {-1};
        // The overridden executor runs the background step inside execute; idling the looper then
        // delivers onPostExecute, where the listener gets the count.
        task.apply(c -> count[0] = c).execute();
        ShadowLooper.idleMainLooper();
        return count[0];
    }

    private static File plant(File dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength gives the file exactly size bytes, creating it if absent, so the planted
            // sizes add up exactly in the reports.
            raf.setLength(size);
        }
        return file;
    }
}
