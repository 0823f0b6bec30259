package com.bralario.models.data;

import io.realm.RealmObject;

/**
 * Battery state stored for one broadcast (plug, unplug, battery change).
 */
public class BatterySession extends RealmObject {

    // Unix time in milliseconds
    public long timestamp;

    // Battery level in percent, -1 when the battery state could not be read
    public int level;

    // 1 when the screen was on, 0 otherwise
    public int screenOn;

    // Action of the broadcast that triggered the session
    public String triggeredBy;
}
