/*
 * Builds one BatterySession snapshot: the current time, the battery percentage from the sticky
 * battery broadcast, whether the screen is interactive, and the action of the intent that started
 * the sampling.
 */
package com.bralario.managers.sampling;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.bralario.models.data.BatterySession;

/**
 * Reads the device state for the stored samples.
 */
public class Inspector {

    /**
     * A session from the current battery state (the sticky ACTION_BATTERY_CHANGED intent) and the
     * broadcast that triggered it.
     */
    public static BatterySession getBatterySession(Context context, Intent intent) {
        BatterySession session = new BatterySession();
        session.timestamp = System.currentTimeMillis();

        // Registering a null receiver subscribes to nothing; it only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null if there is none.
        Intent batteryStatus = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // -1 marks an unknown level and stays when no sticky intent exists, an extra is missing or
        // the scale is zero.
        session.level = -1;
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                // Integer division gives a whole percent: level 37 of scale 50 gives 74, and 3 of
                // 7 gives 42.
                session.level = level * 100 / scale;
            }
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        session.screenOn = powerManager.isInteractive() ? 1 : 0;
        session.triggeredBy = intent.getAction();
        return session;
    }
}
