package com.bralario.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralario.singleton.BralaRio;

/**
 * Reads the app settings from the default SharedPreferences, where the preference screens keep
 * them. Each default below matches the android:defaultValue of its preference.
 */
public class SettingsUtils {

    public static final String PREF_ACCELERATOR_NOTIFICATION = "pref_accelerator_notification";
    public static final String PREF_POWER_INDICATOR = "pref_power_indicator";
    public static final String PREF_SAMPLING_SCREEN = "pref_sampling_screen";
    public static final String PREF_DATA_HISTORY = "pref_data_history";
    public static final String PREF_SYSTEM_APPS_HIDDEN = "pref_system_apps_hidden";
    public static final String PREF_TOS_ACCEPTED = "tos_accepted";
    public static final String PREF_DEVICE_REGISTERED = "device_registered";
    public static final String PREF_XGAMEBOOSTER_STATUS = "xgamebooster_status";
    public static final String PREF_SEGAMEBOOSTER_STATUS = "segamebooster_status";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Whether the RAM clean posts its notification.
     */
    public static boolean isAccleratorNotfication(Context context) {
        return preferences(context).getBoolean(PREF_ACCELERATOR_NOTIFICATION, true);
    }

    /**
     * Whether the ongoing battery-level notification is shown.
     */
    public static boolean isPowerIndicatorShown(Context context) {
        return preferences(context).getBoolean(PREF_POWER_INDICATOR, false);
    }

    /**
     * Whether screen on/off broadcasts are sampled too.
     */
    public static boolean isSamplingScreenOn(Context context) {
        return preferences(context).getBoolean(PREF_SAMPLING_SCREEN, false);
    }

    /**
     * Days of battery history to keep. The list preference stores the number as a string.
     */
    public static int fetchDataHistoryInterval(Context context) {
        return Integer.parseInt(preferences(context).getString(PREF_DATA_HISTORY, "7"));
    }

    public static boolean isTosAccepted(Context context) {
        return preferences(context).getBoolean(PREF_TOS_ACCEPTED, false);
    }

    public static boolean isDeviceRegistered(Context context) {
        return preferences(context).getBoolean(PREF_DEVICE_REGISTERED, false);
    }

    /**
     * Whether system apps are left out of the app lists.
     */
    public static boolean isSystemAppsHidden(Context context) {
        return preferences(context).getBoolean(PREF_SYSTEM_APPS_HIDDEN, true);
    }

    /**
     * The X speed switch, read through the application context (the same entry State keeps).
     */
    public static boolean getGameBoosterXSpeedStatus() {
        return preferences(BralaRio.getAppContext()).getBoolean(PREF_XGAMEBOOSTER_STATUS, false);
    }

    /**
     * The SE speed switch, read through the application context (the same entry State keeps).
     */
    public static boolean getGameBoosterSESpeedStatus() {
        return preferences(BralaRio.getAppContext()).getBoolean(PREF_SEGAMEBOOSTER_STATUS, false);
    }

    public static void registerOnSharedPreferenceChangeListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }
}
