package com.bralario.models;

import android.content.Context;

/**
 * Battery figures of the device.
 */
public class Battery {

    private static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

    /**
     * The battery's design capacity in mAh, as the system's power profile states it (read through
     * reflection, the class is hidden); 0 when the profile cannot be read.
     */
    public static double getBatteryCapacityMa(Context context) {
        try {
            Object powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(context);
            return (double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity")
                    .invoke(powerProfile);
        } catch (Exception ignored) {
            return 0;
        }
    }
}
