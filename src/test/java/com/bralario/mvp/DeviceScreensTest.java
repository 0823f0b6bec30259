/*
 * Robolectric tests that drive the battery hub and device info screens from faked system state:
 * sticky battery broadcasts and shadowed memory, storage, Wi-Fi, Bluetooth and telephony. The
 * battery test first resets the shared cache and the service flag. It then starts the app's
 * sampling service and waits until the estimator has taken in the broadcast and registered its
 * receivers, before checking the hub's level, cards and power icons as new broadcasts and power
 * events arrive. The helpers bind every adapter position into its own holder, count the
 * estimator's registrations per action, and read a view as its text or "gone". Both tests end by
 * destroying the activity and idling the looper, to show that the periodic refreshes stop.
 */
package com.bralario.mvp;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.events.BatteryLevelEvent;
import com.bralario.mvp.tasklistactivity.TaskListActivity;
import com.bralario.receiver.PowerConnectionReceiver;
import com.bralario.service.DataEstimator;
import com.bralario.singleton.BralaRio;
import com.bralario.singleton.Cache;
import com.bralario.util.SettingsUtils;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Battery hub and device info screens, fed by the system state Robolectric reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * Initialised for each test instance, after Robolectric has set up that test's application,
     * and cast so the estimator and the service start can be reached.
     */
    private final BralaRio app = (BralaRio) RuntimeEnvironment.getApplication();

    /**
     * Sticky, so a receiver registered later still gets the last values. Temperature is in tenths
     * of a degree (310 shows as 31.0), the level is read against the scale (20 of 50 shows as 40),
     * and the fixed 4200 appears on the voltage card as 4.2 V.
     */
    private void battery(int level, int scale, int temp, int health, String tech, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temp).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_TECHNOLOGY, tech)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Delivers the broadcast to receivers that are already registered before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** "value|indicator colour" of each card the list's adapter binds. */
    @SuppressWarnings("unchecked")
    private static String cards(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Creating and binding a holder for each position reads every item, whether or not the
            // list has laid it out.
            RecyclerView.ViewHolder vh = ad.createViewHolder(rv, 0);
            ad.bindViewHolder(vh, i);
            View c = vh.itemView;
            // Each entry is the value text, '|', the indicator's background colour as an int, then
            // ';'. The cast throws if the indicator's background is not a plain colour.
            s.append(((TextView) c.findViewById(R.id.battery_card_value)).getText()).append('|')
                    .append(((ColorDrawable) c.findViewById(R.id.battery_card_indicator).getBackground()).getColor()).append(';');
        }
        return s.toString();
    }

    /**
     * Counts the receivers held by the shadow application that belong to the current estimator and
     * list the action; 0 means not yet registered, and more than 1 means a duplicate registration.
     */
    private int registrations(String action) {
        int matching = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Compares by identity, so registrations of an earlier estimator object are left out;
            // this is why the test swaps in a new estimator before starting the service.
            matching += w.broadcastReceiver == app.estimator && w.intentFilter.hasAction(action) ? 1 : 0;
        }
        return matching;
    }

    private static int icon(BatteryhubActivity a, int id) {
        // The resource id the drawable was created from, which lets the asserts tell the white and
        // grey600 variants apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        // Any state other than VISIBLE reads as "gone", so hidden rows compare equal whatever text
        // they still hold.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "gone";
    }

    @Test
    public void batteryHubShowsBroadcastValuesAndPowerSource() throws Exception {
        // the global Cache (degree unit) keeps the preferences of an earlier test's application
        ReflectionHelpers.setStaticField(Cache.class, "instance", null);
        // Sent before the service starts, so the estimator receives it as soon as it registers: 50
        // of 100 gives level 50.
        battery(50, 100, 310, BatteryManager.BATTERY_HEALTH_GOOD, "Li-ion", BatteryManager.BATTERY_PLUGGED_AC);
        // the app registers its estimator from a thread; the static flag outlives earlier tests' apps
        BralaRio.isServiceRunning = false;
        // a fresh estimator: only this start's registrations count, not the one of the app's creation
        app.estimator = new DataEstimator();
        // Committed synchronously, so the service started next reads the setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SettingsUtils.PREF_SAMPLING_SCREEN, true).commit();
        app.startGreenHubService();
        // Polls at most 300 times at 10 ms (about 3 s), idling the main looper each time so the
        // registering thread's work gets delivered; it stops once the estimator reports 50.
        for (int i = 0; i < 300 && app.estimator.getLevel() != 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // with screen sampling on, each broadcast still matches one registration of the estimator
        for (int i = 0; i < 300 && registrations(Intent.ACTION_SCREEN_OFF) == 0; i++) {
            // Sleeps only, because the screen-off registration comes from the service's own
            // thread.
            Thread.sleep(10);
        }
        // Exactly one of each; a duplicate registration would deliver each broadcast twice.
        assertEquals(1, registrations(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(1, registrations(Intent.ACTION_SCREEN_ON));
        assertEquals(1, registrations(Intent.ACTION_SCREEN_OFF));

        // setup() takes the activity through create, start and resume.
        ActivityController<BatteryhubActivity> hub = Robolectric.buildActivity(BatteryhubActivity.class).setup();
        BatteryhubActivity a = hub.get();
        ShadowLooper.idleMainLooper();
        assertEquals("50", text(a, R.id.batteryCurrentValue));
        assertEquals(50, ((ProgressBar) a.findViewById(R.id.batteryProgressbar)).getProgress());
        RecyclerView rv = a.findViewById(R.id.rv);
        // 31.0 °C is green, 4.2 V green, good health green, and the technology card is grey.
        assertEquals("31.0 (\u00BAC)|" + Color.GREEN + ";4.2 V|" + Color.GREEN + ";Good|" + Color.GREEN + ";Li-ion|" + Color.GRAY + ";", cards(rv));
        // AC was plugged in, so the AC plug shows its white icon.
        assertEquals(R.drawable.ic_power_plug_white_24dp, icon(a, R.id.imgPowerAc));

        // a new level rebuilds level and cards: 40 degrees is yellow, a bad health red, no technology grey
        battery(20, 50, 400, BatteryManager.BATTERY_HEALTH_OVERHEAT, null, BatteryManager.BATTERY_PLUGGED_USB);
        // The new sticky broadcast replaces the old one; 20 of 50 shows as 40.
        ShadowLooper.idleMainLooper();
        assertEquals("40", text(a, R.id.batteryCurrentValue));
        assertEquals("40.0 (\u00BAC)|" + Color.YELLOW + ";4.2 V|" + Color.GREEN + ";Overheat|" + Color.RED + ";Not available|" + Color.GRAY + ";", cards(rv));

        // in Fahrenheit the value is converted; the colour still follows the Celsius thresholds
        Cache.getInstance().set("degree", "fahrenheit");
        // 400 tenths is 40.0 °C, and 40 × 9/5 + 32 gives 104.0 °F, still yellow like 40 °C.
        battery(30, 50, 400, BatteryManager.BATTERY_HEALTH_OVERHEAT, null, BatteryManager.BATTERY_PLUGGED_USB);
        ShadowLooper.idleMainLooper();
        assertTrue(cards(rv).startsWith("104.0 (\u00BAF)|" + Color.YELLOW + ";"));

        // plugging in (usb now) and out moves the white icon
        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        // After the connected event the last broadcast's source is USB, so the AC plug turns grey
        // and the USB icon white.
        assertEquals(R.drawable.ic_power_plug_grey600_24dp, icon(a, R.id.imgPowerAc));
        assertEquals(R.drawable.ic_usb_white_24dp, icon(a, R.id.imgPowerUsb));
        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Disconnecting greys USB and lights the discharging battery icon.
        assertEquals(R.drawable.ic_usb_grey600_24dp, icon(a, R.id.imgPowerUsb));
        assertEquals(R.drawable.ic_battery_50_white_24dp, icon(a, R.id.imgPowerDischarging));
        assertEquals("min: --", text(a, R.id.batteryCurrentNow));

        // with no estimator a new level still shows and the cards' worker does not fail
        Throwable[] failed = new Throwable[1];
        // An exception on the card worker never reaches the test thread, so a default handler
        // records it in failed[0]; the finally block puts the previous handler back for later
        // tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed[0] = e);
        try {
            app.estimator = null;
            // Posted straight on the bus, with no broadcast, while the estimator is null.
            EventBus.getDefault().post(new BatteryLevelEvent(60));
            // Runs the posted UI update; the join that follows on mLocalThread, read by
            // reflection, waits for the card worker so failed[0] is final before the assert.
            ShadowLooper.idleMainLooper();
            ((Thread) ReflectionHelpers.getField(a, "mLocalThread")).join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("60", text(a, R.id.batteryCurrentValue));
        assertNull(failed[0]);

        // once the screen is gone its current refresh no longer runs
        hub.pause().stop().destroy();
        ((TextView) a.findViewById(R.id.batteryCurrentNow)).setText("left");
        // Ten seconds of looper time would run any refresh still scheduled; the text staying
        // "left" shows that destroy removed it.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("left", text(a, R.id.batteryCurrentNow));
    }

    @Test
    public void deviceInfoShowsMemoryStorageConnectivityAndOpensTaskList() throws Exception {
        // 4000 MB in total and 1000 MB available: 3000 MB used gives 75 %. 3000/1024 ≈ 2.93 shows
        // as "2.9 GB" and 1000/1024 ≈ 0.977 as "0.98 GB".
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 4000L << 20;
        mi.availMem = 1000L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        // 16384 MB in all, 4096 MB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 << 20, 1 << 20, 1 << 20);
        // Wi-Fi is on with an address and SSID, Bluetooth is off, and mobile data is on with LTE,
        // so each row has a known expected value.
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(info).setSSID("home");
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);

        // Setup registers the screen for later connectivity broadcasts before the asserts further
        // down.
        ActivityController<DeviceActivity> device = Robolectric.buildActivity(DeviceActivity.class).setup();
        DeviceActivity a = device.get();
        ShadowLooper.idleMainLooper();
        assertEquals(75, ((ProgressBar) a.findViewById(R.id.memoryBar)).getProgress());
        assertEquals("2.9 GB", text(a, R.id.memoryUsed));
        assertEquals("0.98 GB", text(a, R.id.memoryFree));
        ProgressBar storage = a.findViewById(R.id.storageBar);
        // The bar works in MB: max 16384, progress 16384 − 4096 = 12288 used, shown as "12 GB" and
        // "4.0 GB".
        assertEquals(16384, storage.getMax());
        assertEquals(12288, storage.getProgress());
        assertEquals("12 GB", text(a, R.id.storageUsed));
        assertEquals("4.0 GB", text(a, R.id.storageFree));
        assertEquals("Yes", text(a, R.id.wifi));
        assertEquals("192.168.1.20", text(a, R.id.ipAddress));
        assertTrue(text(a, R.id.ssid).contains("home"));
        assertEquals("No", text(a, R.id.bluetooth));
        // With Bluetooth off, the address row is hidden.
        assertEquals("gone", text(a, R.id.bluetoothAddress));
        assertEquals("Yes", text(a, R.id.mobileData));
        assertEquals("LTE", text(a, R.id.networkType));

        // a connectivity change re-reads the state
        wm.setWifiEnabled(false);
        // The screen re-reads state on this broadcast: Wi-Fi now shows "No" and the IP row is
        // hidden.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("No", text(a, R.id.wifi));
        assertEquals("gone", text(a, R.id.ipAddress));

        a.findViewById(R.id.buttonViewMore).performClick();
        // The "view more" button opens the task list.
        assertEquals(TaskListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // once the screen is gone its memory refresh no longer runs
        device.pause().stop().destroy();
        ((TextView) a.findViewById(R.id.memoryUsed)).setText("left");
        // Five seconds of looper time would run a memory refresh that was still scheduled.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("left", text(a, R.id.memoryUsed));
    }
}
