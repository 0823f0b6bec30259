/*
 * Immutable holder for the Task whose details should be opened.
 */
package com.bralario.events;

import com.bralario.models.ui.Task;

public class OpenTaskDetailsEvent {
    public final Task task;

    public OpenTaskDetailsEvent(Task task) {
        this.task = task;
    }
}
