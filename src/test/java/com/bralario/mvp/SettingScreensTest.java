/*
 * Robolectric tests for the game booster settings, two timer screens, automatic storage cleaning
 * and the app settings, on top of ScreenTestBase's reset of static singletons and its synchronous
 * AsyncTasks. Each test changes a preference or clicks a view. It then reads back values in State
 * or shared preferences, notifications by id, alarms in the shadow AlarmManager, pending jobs,
 * started activities or services, and dialogs. Alarms are found by the receiver class their
 * PendingIntent targets and measured in seconds from State's timestamp, with five seconds of
 * slack. Where a screen enqueues a JobIntentService instead of arming an alarm itself, runWork
 * does that service's work by hand. Pro-only paths are checked both ways, with makePro setting the
 * billing flag in Cache.
 */
package com.bralario.mvp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.bralario.R;
import com.bralario.ReceiverService.AutoStartIntetService;
import com.bralario.ReceiverService.QService;
import com.bralario.ReceiverService.StorageAutomaticIntetService;
import com.bralario.mvp.mainactivity.MainActivity;
import com.bralario.mvp.timersetting.TimersettingActivity;
import com.bralario.receiver.MemoryPublisher;
import com.bralario.receiver.NotificationReceiver;
import com.bralario.receiver.SEGameBoosterPublisher;
import com.bralario.receiver.StorageAutomaticPublisher;
import com.bralario.receiver.StoragePublisher;
import com.bralario.receiver.XGameBoosterPublisher;
import com.bralario.service.SEGameServiceHead;
import com.bralario.service.XGameServiceHead;
import com.bralario.singleton.Cache;
import com.bralario.singleton.Func;
import com.bralario.singleton.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Game booster settings, both timer screens, automatic storage cleaning settings and the app
 * settings.
 */
public class SettingScreensTest extends ScreenTestBase {

    /**
     * Looks up the PreferenceFragment hosted in the given container and casts the preference to
     * whatever type the caller assigns it to. The cast is unchecked, so a wrong type throws
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Preference> T pref(Activity activity, int fragmentId, String key) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(fragmentId);
        return (T) fragment.findPreference(key);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private ScheduledAlarm alarm(Class<?> receiver) {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped; the first one whose saved intent names
            // the receiver class wins. A null result lets tests assert that no alarm is armed.
            if (alarm.operation != null && receiver.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Seconds from now to the wall-clock alarm armed for the receiver.
     */
    private long alarmIn(Class<?> receiver) {
        // triggerAtTime is in milliseconds and becomes seconds before subtracting State's
        // timestamp; an alarm armed 7200 s ahead gives about 7200. It throws if no alarm is armed,
        // so callers use it only after arming.
        return alarm(receiver).triggerAtTime / 1000 - State.getInstance().timeStamp();
    }

    private static void assertNear(long expected, long actual) {
        // The five seconds cover clock time that passes between arming and reading: expecting 20
        // and reading 18 passes.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 5);
    }

    private String startedActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Takes the next started intent off the queue, so a second call sees the one after it. It
        // gives the class name, the action for an implicit intent such as the overlay settings
        // screen, or null when nothing started.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private boolean enqueued(int jobId) {
        // A pending job means the work was enqueued through JobScheduler with that id but has not
        // run.
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(jobId) != null;
    }

    /**
     * Does the work of an enqueued JobIntentService, as the system would once the job runs.
     */
    private static void runWork(Class<? extends JobIntentService> type) throws Exception {
        // Creates the service and runs its creation. onHandleWork is protected, so it is called by
        // reflection with an empty intent; getDeclaredMethod finds it only if this class itself
        // declares it.
        JobIntentService service = Robolectric.setupService(type);
        Method work = type.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
    }

    @Test
    public void gameBoosterSwitchesTurnXAndSeOnAndOffAndTimersKeepTheNonProLimit() {
        GameBoosterSettingsActivity activity = Robolectric.buildActivity(GameBoosterSettingsActivity.class).setup().get();
        int id = R.id.gamebooster_setting_fragment;

        SwitchPreference x = pref(activity, id, "xgamebooster_status");
        // Turning X on sets the state, posts notification 1050, arms its publisher about 20 s
        // ahead and shows the speed warning dialog.
        x.setChecked(true);
        assertTrue(State.getInstance().getXGameBoosterStatus(app));
        assertNotNull(notifications().getNotification(1050));
        assertNear(20, alarmIn(XGameBoosterPublisher.class));
        TextView warning = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.mGameBoosterXSpeedWarning), warning.getText().toString());
        // Turning it off clears the state and cancels the notification.
        x.setChecked(false);
        assertFalse(State.getInstance().getXGameBoosterStatus(app));
        assertNull(notifications().getNotification(1050));

        SwitchPreference se = pref(activity, id, "segamebooster_status");
        // SE works the same way, with notification 1051.
        se.setChecked(true);
        assertTrue(State.getInstance().getSEGameBoosterStatus(app));
        assertNotNull(notifications().getNotification(1051));
        assertNear(20, alarmIn(SEGameBoosterPublisher.class));
        se.setChecked(false);
        assertFalse(State.getInstance().getSEGameBoosterStatus(app));
        assertNull(notifications().getNotification(1051));

        // A non-pro user with a pro-only period (1 to 5 minutes) is sent to ProActivity and the
        // timer is raised to the free minimum of 7 minutes.
        ListPreference xTimer = pref(activity, id, "xgamebooster_timer");
        // For a non-pro user, 3 minutes is pro-only: ProActivity opens and the timer is stored as
        // 7 minutes, i.e. 420 s.
        xTimer.setValue("3");
        assertEquals(ProActivity.class.getName(), startedActivity(activity));
        assertEquals(7, State.getInstance().getXGameBoosterTimer(app));
        assertEquals(420, State.getInstance().getXGameBoosterTimerPer(app));
        // A free period is stored as given, 10 × 60 = 600 s, with no redirect; the null check
        // confirms no second start was queued.
        xTimer.setValue("10");
        assertEquals(600, State.getInstance().getXGameBoosterTimerPer(app));
        assertEquals("10 minutes", xTimer.getSummary().toString());
        assertNull(startedActivity(activity));

        makePro();
        ((ListPreference) pref(activity, id, "segamebooster_timer")).setValue("3");
        // Once pro, 3 minutes is kept as 180 s and nothing opens.
        assertEquals(180, State.getInstance().getSEGameBoosterTimerPer(app));
        assertNull(startedActivity(activity));
    }

    @Test
    public void floatingShortcutsAskForOverlayPermissionThenStartAndStopTheirHeads() {
        GameBoosterSettingsActivity activity = Robolectric.buildActivity(GameBoosterSettingsActivity.class).setup().get();

        // Without overlay permission the click opens the system permission screen by action, and
        // no service starts.
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.xgamebooster_shortcut_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, startedActivity(activity));
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // With permission the first click starts the X head service. Its set-up then sets
        // xgame_service in Cache, and the next click clears it and stops the service.
        activity.findViewById(R.id.xgamebooster_shortcut_button).performClick();
        assertEquals(XGameServiceHead.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.setupService(XGameServiceHead.class);
        // The defaults are the opposite of the expected values, so a missing key fails the assert.
        assertTrue(Cache.getInstance().getBoolean("xgame_service", false));
        activity.findViewById(R.id.xgamebooster_shortcut_button).performClick();
        assertFalse(Cache.getInstance().getBoolean("xgame_service", true));
        assertEquals(XGameServiceHead.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The SE shortcut toggles its own service and segame_service flag the same way.
        activity.findViewById(R.id.segamebooster_shortcut_button).performClick();
        assertEquals(SEGameServiceHead.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.setupService(SEGameServiceHead.class);
        assertTrue(Cache.getInstance().getBoolean("segame_service", false));
        activity.findViewById(R.id.segamebooster_shortcut_button).performClick();
        assertFalse(Cache.getInstance().getBoolean("segame_service", true));
        assertEquals(SEGameServiceHead.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void timerScreenStoresChosenPeriodsAndReArmsAlarms() throws Exception {
        TimersettingActivity activity = Robolectric.buildActivity(TimersettingActivity.class).setup().get();
        // Runs the work the screen posted while it was created, before the enabled state is read.
        idle();
        // The 30-minute RAM timer is for pro users only.
        assertFalse(activity.findViewById(R.id.mRamTimer_30).isEnabled());

        // RAM code 2 stores 7200 s (two hours) and storage code 2 stores 259200 s (three days).
        activity.findViewById(R.id.mRamTimer_2).performClick();
        activity.findViewById(R.id.mStrogeTimer_2).performClick();
        activity.findViewById(R.id.stroge_update).performClick();

        assertEquals(2, State.getInstance().getRamTimer(app));
        assertEquals(7200, State.getInstance().getRamTimerPer(app));
        assertEquals(2, State.getInstance().getStrogeTimer(app));
        assertEquals(259200, State.getInstance().getStrogeTimerPer(app));
        // Saving enqueues job 15000 and arms nothing yet; the alarms appear only after the
        // auto-start work runs.
        assertTrue(enqueued(15000));
        assertNull(alarm(MemoryPublisher.class));
        runWork(AutoStartIntetService.class);
        assertNear(7200, alarmIn(MemoryPublisher.class));
        assertNear(259200, alarmIn(StoragePublisher.class));
    }

    @Test
    public void olderTimerScreenStoresItsRadioChoicesArmsAlarmsAndReturnsToMain() {
        TimerSettingActivity activity = Robolectric.buildActivity(TimerSettingActivity.class).setup().get();

        ((RadioButton) activity.findViewById(R.id.mRamTimer_2)).performClick();
        ((RadioButton) activity.findViewById(R.id.mStrogeTimer_1)).performClick();
        // This screen arms its alarms directly, with no job, then returns to the main screen.
        activity.findViewById(R.id.stroge_update).performClick();

        // In this screen code 2 stands for three hours.
        assertEquals(2, State.getInstance().getRamTimer(app));
        assertEquals(10800, State.getInstance().getRamTimerPer(app));
        // Storage code 1 stores 86400 s, one day.
        assertEquals(86400, State.getInstance().getStrogeTimerPer(app));
        assertNear(10800, alarmIn(MemoryPublisher.class));
        assertNear(86400, alarmIn(StoragePublisher.class));
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void automaticStorageCleaningIsLockedForNonProUser() {
        TimersettingActivity activity = Robolectric.buildActivity(TimersettingActivity.class).setup().get();
        idle();

        SwitchPreference onOff = pref(activity, R.id.timersetting_setting_preferences, "storage_automatic_onof");
        // For a non-pro user the switch is refused: the stored value stays false (the default true
        // makes a missing key fail), no job 15011 is queued, and the pro-only dialog shows.
        onOff.setChecked(true);

        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("storage_automatic_onof", true));
        assertFalse(enqueued(15011));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.mOnlyPro), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button leads to ProActivity once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ProActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void automaticStorageCleaningWorksForProUser() throws Exception {
        makePro();
        TimersettingActivity activity = Robolectric.buildActivity(TimersettingActivity.class).setup().get();
        idle();
        // As pro, the 30-minute RAM timer is enabled.
        assertTrue(activity.findViewById(R.id.mRamTimer_30).isEnabled());
        int id = R.id.timersetting_setting_preferences;

        ((SwitchPreference) pref(activity, id, "storage_automatic_onof")).setChecked(true);
        ListPreference timer = pref(activity, id, "storage_automatic_timer");
        // "60" minutes stores 3600 s and shows "Every hour". With no lock dialog, job 15011 is
        // queued, and the alarm is armed only when its work runs.
        timer.setValue("60");

        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("storage_automatic_onof", false));
        assertEquals(3600, State.getInstance().getStorageAutomaticTimerPer(app));
        assertEquals("Every hour", timer.getSummary().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(enqueued(15011));
        assertNull(alarm(StorageAutomaticPublisher.class));
        runWork(StorageAutomaticIntetService.class);
        assertNear(3600, alarmIn(StorageAutomaticPublisher.class));
    }

    @Test
    public void appSettingsDriveIndicatorServiceNotificationAndTemperatureSummaries() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int id = R.id.setting_fragment;

        SwitchPreference indicator = pref(activity, id, "pref_power_indicator");
        // The indicator posts notification 1010 and a repeating alarm every 30000 ms; turning it
        // off removes both.
        indicator.setChecked(true);
        assertNotNull(notifications().getNotification(1010));
        assertEquals(30000, alarm(NotificationReceiver.class).interval);
        indicator.setChecked(false);
        assertNull(notifications().getNotification(1010));
        assertNull(alarm(NotificationReceiver.class));

        ((SwitchPreference) pref(activity, id, "pref_service_notifications")).setChecked(true);
        // The service-notification switch starts the service with an "event" extra naming what
        // changed.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(QService.class.getName(), service.getComponent().getClassName());
        assertEquals("ServiceNotification", service.getStringExtra("event"));

        ListPreference degree = pref(activity, id, "degree");
        degree.setValue("fahrenheit");
        assertEquals("fahrenheit", Func.getInstance().getDegree());
        assertEquals("Fahrenheit", degree.getSummary().toString());
        EditTextPreference warning = pref(activity, id, "pref_temperature_warning");
        // The leading zero is dropped from the summary, so "040" shows as "40".
        warning.setText("040");
        assertEquals("40", warning.getSummary().toString());
        ListPreference rate = pref(activity, id, "pref_temperature_rate");
        rate.setValue("15");
        assertEquals("Every 15 minutes", rate.getSummary().toString());
        // The QService intent was already taken at the earlier check, so this shows that the
        // degree, warning and rate changes start no service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
