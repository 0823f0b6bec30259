package com.bralario.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Reads the device's memory figures from ActivityManager.MemoryInfo, in bytes.
 */
public class ScannerUtil {

    private static ScannerUtil instance;

    public static ScannerUtil getInstance() {
        if (instance == null)
            instance = new ScannerUtil();
        return instance;
    }

    private ScannerUtil() {
    }

    private ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Memory available to apps now (availMem).
     */
    public long getFreeMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /**
     * Total memory the kernel can use (totalMem).
     */
    public long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }
}
