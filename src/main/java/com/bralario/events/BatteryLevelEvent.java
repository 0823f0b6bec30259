/*
 * Immutable holder for one battery level value, passed as an event.
 */
package com.bralario.events;

public class  BatteryLevelEvent {
    public final int level;

    public BatteryLevelEvent(int level) {
        this.level = level;
    }
}
