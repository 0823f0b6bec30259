/*
 * Keeps the values from the latest ACTION_BATTERY_CHANGED broadcast in fields for the getters,
 * converting temperature and voltage units as they arrive. getLevel derives a percentage from
 * level and scale. onReceive compares that percentage before and after each update, so a
 * BatteryLevelEvent goes out on EventBus only when the percentage changes, not on every
 * temperature or voltage change.
 */
package com.bralario.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.bralario.R;
import com.bralario.events.BatteryLevelEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Battery receiver registered by BralaRio. It keeps the last ACTION_BATTERY_CHANGED values and
 * posts a BatteryLevelEvent whenever the level percentage changes.
 */
public class DataEstimator extends BroadcastReceiver {

    /**
     * A level of -1 means no broadcast has arrived yet.
     */
    private int level = -1;
    private int scale = 100;
    // Degrees Celsius; the broadcast sends tenths of a degree.
    private float temperature;
    // Volts; the broadcast sends millivolts.
    private float voltage;
    private int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
    private String technology;
    private int plugged;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen on/off broadcasts reach this receiver too; only battery broadcasts carry values.
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) return;

        // This is read before the fields change. The initial -1 makes it 0, so a first broadcast
        // at 0 percent posts no event.
        int oldLevel = getLevel();

        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // A missing scale falls back to 100, so level is then taken as a percentage directly.
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // For example, 315 tenths gives 31.5 °C, and below, 4200 mV gives 4.2 V.
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f;
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        // This stays null if the broadcast carries no technology extra.
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

        if (getLevel() != oldLevel) {
            EventBus.getDefault().post(new BatteryLevelEvent(getLevel()));
        }
    }

    /**
     * Level as a percentage of the scale; 0 until a battery broadcast has arrived.
     */
    public int getLevel() {
        if (level < 0 || scale <= 0) return 0;
        // Float division, then truncation: level 57 of scale 200 gives 28.5, which is reported as
        // 28.
        return (int) (level * 100f / scale);
    }

    public float getTemperature() {
        return temperature;
    }

    public float getVoltage() {
        return voltage;
    }

    public String getHealthStatus(Context context) {
        // Any code not listed, including the initial BATTERY_HEALTH_UNKNOWN, falls to the unknown
        // text.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return context.getString(R.string.battery_health_good);
            case BatteryManager.BATTERY_HEALTH_COLD:
                return context.getString(R.string.battery_health_cold);
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return context.getString(R.string.battery_health_dead);
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return context.getString(R.string.battery_health_overheat);
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return context.getString(R.string.battery_health_over_voltage);
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return context.getString(R.string.battery_health_failure);
            default:
                return context.getString(R.string.battery_health_unknown);
        }
    }

    public String getTechnology() {
        return technology;
    }

    public int getPlugged() {
        return plugged;
    }
}
