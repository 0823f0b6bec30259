/*
 * Schedules and handles a battery sampling alarm on the elapsed-realtime clock. handle arms a
 * wake-up alarm either now or 18 minutes ahead, dropping any earlier one for the same
 * PendingIntent. When the alarm fires, onReceive logs its class name and queues
 * DataEstimatorIntetService with the received intent. It then builds one BatteryUsage from the
 * sticky battery broadcast and the screen state, and saves it through a new GreenHubDb that it
 * closes right away.
 */
package com.bralario.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.bralario.ReceiverService.DataEstimatorIntetService;
import com.bralario.managers.storage.GreenHubDb;
import com.bralario.models.data.BatteryUsage;
import com.bralario.singleton.Func;

/**
 * Battery sampling alarm, request code 10 (the alarm DataEstimatorTimer sets). Each firing stores
 * one battery usage sample and queues the service that arms the next one, 18 minutes later.
 */
public class DataEstimatorReceiver extends BroadcastReceiver {

    private static Intent getIntent(Context _context) {
        return new Intent(_context, DataEstimatorReceiver.class);
    }

    private static PendingIntent getPendingIntent(Context _context) {
        // The same component intent and request code 10 yield a matching PendingIntent on each
        // call, which lets cancel in setAlarm find the alarm set earlier.
        return PendingIntent.getBroadcast(_context, 10, getIntent(_context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * @param _context
     *            : {@link Context} in use
     * @param _now
     *            : set <code>true</code> to fire the alarm immediately
     */
    public static void handle(Context _context, boolean _now) {
        setAlarm(_context, _now);
    }

    private static void setAlarm(Context _context, boolean _now) {
        AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed-realtime time, 18 * 60000 ms ahead, as DataEstimatorTimer uses.
        long now_ = SystemClock.elapsedRealtime();
        if (!_now) {
            // Example: at an elapsedRealtime of 1,000,000 ms the alarm is set for 2,080,000 ms.
            now_ = now_ + 18 * 60000L;
        }
        // Cancelling first means the new trigger time replaces any pending sample alarm instead of
        // adding another.
        alarmManager.cancel(getPendingIntent(_context));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // From API 23 this alarm fires at the exact time even in idle mode; older versions use
            // plain set.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, now_, getPendingIntent(_context));
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, now_, getPendingIntent(_context));
        }
    }

    /**
     * One sample from the current battery state (the sticky ACTION_BATTERY_CHANGED intent).
     */
    private static BatteryUsage getBatteryUsage(Context context, Intent intent) {
        BatteryUsage usage = new BatteryUsage();
        usage.timestamp = System.currentTimeMillis();
        // The level stays -1 when no battery broadcast is available or its level or scale is
        // invalid.
        usage.level = -1;

        // Passing a null receiver only reads the last sticky battery broadcast. Nothing is
        // registered, so nothing needs unregistering.
        Intent batteryStatus = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                // This is an integer percentage, rounded down: level 57 of scale 200 gives 5700 /
                // 200 = 28.
                usage.level = level * 100 / scale;
            }
            // When batteryStatus is null this switch is skipped, and state keeps whatever value
            // BatteryUsage starts with.
            switch (batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    usage.state = "Charging";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    usage.state = "Discharging";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    usage.state = "Full";
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    usage.state = "Not charging";
                    break;
                default:
                    usage.state = "Unknown";
            }
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The screen flag is stored as 1 when the device is interactive and 0 otherwise.
        usage.screenOn = powerManager.isInteractive() ? 1 : 0;
        usage.triggeredBy = intent.getAction();
        return usage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String className = getClass().getSimpleName();
        Func.getInstance().messageBuild(context, className, className);

        DataEstimatorIntetService.enqueueWork(context, intent);

        // Each sample opens its own GreenHubDb and closes it right after the save.
        GreenHubDb db = new GreenHubDb();
        db.saveUsage(getBatteryUsage(context, intent));
        db.close();
    }
}
