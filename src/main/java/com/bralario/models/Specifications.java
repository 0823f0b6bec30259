package com.bralario.models;

import android.os.Build;

import java.io.File;

/**
 * Fixed facts about the device: brand, model, Android version and root.
 */
public class Specifications {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The user-visible Android version, e.g. "14".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * True when the system was built with test keys or an su binary is found in one of the usual
     * places.
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
