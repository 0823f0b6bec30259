package com.bralario.events;

/**
 * Immutable event carrying a status string, stored unchecked.
 */
public class StatusEvent {
    public final String status;

    public StatusEvent(String status) {
        this.status = status;
    }

}
