package com.bralario.models.ui;

/**
 * Display model for one battery card: drawable id, title, value text and an ARGB indicator colour.
 */
public class BatteryCard {

    public int icon;
    public String label;
    public String value;
    public int indicator;

    /**
     * Base constructor
     * @param icon R.drawable resource id
     * @param label card title
     * @param value card's value
     */
    public BatteryCard(int icon, String label, String value) {
        this.icon = icon;
        this.label = label;
        this.value = value;
        // Default indicator is opaque green (ARGB 0xFF00FF00).
        this.indicator = 0xFF00FF00;
    }

    /**
     * Constructor with indicator color
     * @param icon R.drawable resource id
     * @param label card title
     * @param value card's value
     * @param indicator value to tell the colors
     */
    public BatteryCard(int icon, String label, String value, int indicator) {
        this.icon = icon;
        this.label = label;
        this.value = value;
        this.indicator = indicator;
    }
}
