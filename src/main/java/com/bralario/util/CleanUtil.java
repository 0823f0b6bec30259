package com.bralario.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralario.Junk.JunkInfo;
import com.bralario.singleton.BralaRio;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Size formatting and the freeing of the junk the scan tasks found.
 */
public class CleanUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    /**
     * Formats a byte count in binary units (1 KB = 1024 B), switching to the next unit above 900
     * as Android's own formatter does. Examples: 512 gives "512 B", 1572864 gives "1.5 MB",
     * 15728640 gives "15 MB". The number follows the locale of the context.
     */
    public static String formatShortFileSizeBinary(Context context, long size) {
        Locale locale = context.getResources().getConfiguration().locale;
        float result = (float) size;
        int unit = 0;
        while (result > 900 && unit < UNITS.length - 1) {
            result = result / 1024;
            unit++;
        }
        String format;
        if (unit == 0 || result >= 10) {
            format = "%.0f";
        } else if (result < 1) {
            format = "%.2f";
        } else {
            format = "%.1f";
        }
        return String.format(locale, format, result) + " " + UNITS[unit];
    }

    /**
     * Empties each checked app cache directory (mPath) of the list; the directories themselves
     * stay. Directories another app owns and this one may not touch are left as they are.
     */
    public static void freeAllAppsCache(Context context, ArrayList<JunkInfo> list) {
        for (JunkInfo info : list) {
            if (info.checked && info.mPath != null) {
                deleteContents(new File(info.mPath));
            }
        }
    }

    /**
     * Deletes the file or folder (with everything in it) at mPath of each checked item, or of
     * every item when all is true.
     */
    public static void freeJunkInfos(ArrayList<JunkInfo> list, boolean all) {
        for (JunkInfo info : list) {
            if ((all || info.checked) && info.mPath != null) {
                delete(new File(info.mPath));
            }
        }
    }

    /**
     * Deletes the files directly inside the folder at mPath of each checked item (every item when
     * all is true): the files AppFilesScanTask counted. Subfolders and the folder itself stay.
     */
    public static void freeAppFilesJunkInfos(ArrayList<JunkInfo> list, boolean all) {
        for (JunkInfo info : list) {
            if ((all || info.checked) && info.mPath != null) {
                File[] files = new File(info.mPath).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (!file.isDirectory()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the system to free the cache of every app through PackageManager's hidden
     * freeStorageAndNotify (asking for as much space as possible). The call needs CLEAR_APP_CACHE;
     * where the method is missing, hidden or refused, nothing happens.
     */
    public static void clearCache() {
        try {
            PackageManager packageManager = BralaRio.getAppContext().getPackageManager();
            for (Method method : packageManager.getClass().getMethods()) {
                if (!method.getName().equals("freeStorageAndNotify")) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 2 && types[0] == long.class) {
                    // freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer)
                    method.invoke(packageManager, Long.MAX_VALUE, null);
                    return;
                } else if (types.length == 3 && types[1] == long.class) {
                    // freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer)
                    method.invoke(packageManager, null, Long.MAX_VALUE, null);
                    return;
                }
            }
        } catch (Exception | Error ignored) {
        }
    }

    private static void deleteContents(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }
}
