package com.bralario.util;

import android.util.Log;

/**
 * Log tags and logging shortcuts.
 */
public class LogUtils {

    private static final String LOG_PREFIX = "BR_";
    // Tags longer than 23 characters make Log.isLoggable throw before API 24.
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(String str) {
        String tag = LOG_PREFIX + str;
        if (tag.length() > MAX_LOG_TAG_LENGTH) {
            return tag.substring(0, MAX_LOG_TAG_LENGTH);
        }
        return tag;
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
