package com.bralario.events;

/**
 * Immutable event carrying a version number; no range is enforced here.
 */
public class UpdateAppEvent {
    public final int version;

    public UpdateAppEvent(int version) {
        this.version = version;
    }
}
