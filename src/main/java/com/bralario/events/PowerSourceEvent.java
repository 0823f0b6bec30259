/*
 * Immutable holder for one power source status string.
 */
package com.bralario.events;

public class PowerSourceEvent {
    public final String status;

    public PowerSourceEvent(String status) {
        this.status = status;
    }
}
