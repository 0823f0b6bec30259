package com.bralario.models.data;

import io.realm.RealmObject;

/**
 * One battery usage sample: level and charging state at a moment.
 */
public class BatteryUsage extends RealmObject {

    // Unix time in milliseconds
    public long timestamp;

    // Battery level in percent
    public int level;

    // "Charging", "Discharging", "Full" ...
    public String state;

    // 1 when the screen was on, 0 otherwise
    public int screenOn;

    // Action of the broadcast that triggered the sample
    public String triggeredBy;
}
