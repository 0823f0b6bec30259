/*
 * Wraps the default SharedPreferences of a Context for typed reads and writes. getInstance gives
 * one shared Cache built from BralaRio.getAppContext(), while newContex returns a new Cache for
 * the given Context on every call. Each setter commits synchronously and swallows the errors it
 * catches; each getter forwards the caller's default for a missing key.
 */
package com.bralario.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Cache {

    private static Cache instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Static, so every constructor overwrites it; remove reads whichever Context was stored by the
     * most recently built Cache.
     */
    private static Context contex;

    public static Cache getInstance() {
        if (instance == null)
            instance = new Cache();
        return instance;
    }

    /**
     * Not cached: each call allocates a Cache and also replaces the static contex used by remove
     * on every instance.
     */
    public static Cache newContex(Context contex) {
        return new Cache(contex);
    }

    private Cache() {
        contex = BralaRio.getAppContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(contex);
    }

    private Cache(Context contex) {
        Cache.contex = contex;
        preferences = PreferenceManager.getDefaultSharedPreferences(contex);
    }

    public void remove(String key) {
        // preferences is reloaded from the shared static Context, not the one this instance was
        // built with.
        preferences = PreferenceManager.getDefaultSharedPreferences(contex);
        editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * commit's boolean result is dropped and caught errors are swallowed, so a failed write
     * silently leaves the old value in place.
     */
    public void set(String key, int value) {
        try{
            editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (OutOfMemoryError | Exception ignored) {

        }
    }

    public void set(String key, Boolean value) {
        try {
            editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (OutOfMemoryError | Exception ignored) {

        }
    }

    /**
     * Only OutOfMemoryError is caught here, so other exceptions from the editor reach the caller.
     */
    public void set(String key, Float value) {
        try {
            editor = preferences.edit();
            editor.putFloat(key, value);
            editor.commit();
        } catch (OutOfMemoryError ignored) {

        }
    }

    public void set(String key, Long value) {
        try {
            editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (OutOfMemoryError | Exception ignored) {

        }
    }

    public void set(String key, String value) {
        try {
            editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (OutOfMemoryError | Exception ignored) {

        }
    }

    public String getString(String key, String defvalue) {
        return preferences.getString(key, defvalue);
    }

    public int getInt(String key, int defvalue) {
        return preferences.getInt(key, defvalue);
    }

    public Boolean getBoolean(String key, Boolean defvalue) {
        return preferences.getBoolean(key, defvalue);
    }

    /**
     * The int default is widened to long before the lookup, so defaults beyond the int range
     * cannot be passed.
     */
    public Long getLong(String key, int defvalue) {
        return preferences.getLong(key, defvalue);
    }

    public Float getFloat(String key, Float defvalue) {
        return preferences.getFloat(key, defvalue);
    }

}
