package com.bralario.models;

import android.bluetooth.BluetoothAdapter;

/**
 * State of the device's Bluetooth adapter.
 */
public class Bluetooth {

    /**
     * False also when the device has no Bluetooth.
     */
    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * The adapter's hardware address; callers read it only while isEnabled() is true. Since
     * Android 6 the system gives apps the constant 02:00:00:00:00:00 instead of the real one.
     */
    public static String getAddress() {
        return BluetoothAdapter.getDefaultAdapter().getAddress();
    }
}
