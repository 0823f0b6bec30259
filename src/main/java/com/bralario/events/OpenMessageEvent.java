/*
 * Immutable holder for the index of a message to open.
 */
package com.bralario.events;

public class OpenMessageEvent {
    public final int index;

    public OpenMessageEvent(int index) {
        this.index = index;
    }
}
