package com.bralario.util;

import android.util.Log;

/**
 * Log tags and logging shortcuts.
 */
public class LogUtils {

    private static final String LOG_PREFIX = "BR_";

    public static String makeLogTag(String str) {
        return LOG_PREFIX + str;
    }

    /**
     * The tag is built from the simple class name.
     */
    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void LOGI(final String tag, String message) {
        Log.i(tag, message);
    }

    public static void LOGE(final String tag, String message) {
        Log.e(tag, message);
    }
}
