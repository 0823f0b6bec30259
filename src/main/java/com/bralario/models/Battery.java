package com.bralario.models;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery figures of the device.
 */
public class Battery {

    private static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

    /**
     * The battery's design capacity in mAh, as the system's power profile states it (read through
     * reflection, the class is hidden). Without a usable profile it is estimated from the charge
     * left (BatteryManager's charge counter, in µAh) and the level; 0 when neither is known.
     */
    public static double getBatteryCapacityMa(Context context) {
        double capacity = 0;
        try {
            Object powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(context);
            capacity = (double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity")
                    .invoke(powerProfile);
        } catch (Exception ignored) {
            // no power profile on this system: estimated below
        }
        if (capacity > 0) {
            return capacity;
        }

        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (chargeCounter <= 0 || battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level <= 0 || scale <= 0) {
            return 0;
        }
        // µAh left, scaled up to a full battery, in mAh
        return (chargeCounter / 1000.0) * scale / level;
    }
}
