/*
 * Event with no fields; its arrival alone asks for a chart refresh.
 */
package com.bralario.events;

public class RefreshChartEvent {

    public RefreshChartEvent() {
    }
}
