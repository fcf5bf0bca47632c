/*
 * Wraps SharedPreferences behind an object that keeps only a Context and looks the preferences up
 * again on each call. Key-only methods use the app's default preferences. Methods whose first
 * argument is a file name use that private named file. Writes go through apply, which updates
 * memory at once and writes to disk in the background without reporting failure.
 */
package com.quavivik.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences by key: the app's default preferences, or a named preferences file for the
 * methods that take a file name first.
 */
public class PreferenceHelper {

    private final Context context;

    private PreferenceHelper(Context context) {
        // Keeping the application context when there is one stops the helper from holding on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Each factory returns a new helper; separate instances still read and write the same stored
     * values.
     */
    public static PreferenceHelper getInstance(android.support.v4.app.FragmentActivity activity) {
        return new PreferenceHelper(activity);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public static PreferenceHelper from(Context context) {
        return new PreferenceHelper(context);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String name, String key, boolean def) {
        return prefs(name).getBoolean(key, def);
    }

    public void putBoolean(String name, String key, boolean value) {
        prefs(name).edit().putBoolean(key, value).apply();
    }

    public String getString(String name, String key, String def) {
        return prefs(name).getString(key, def);
    }

    public void putString(String name, String key, String value) {
        prefs(name).edit().putString(key, value).apply();
    }

    /**
     * Reading a key with a getter of another type than the one it was stored with throws
     * ClassCastException.
     */
    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * A missing key reads as 0.
     */
    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    /**
     * Stores a String in the default preferences. There is no named-file form of put, getInt,
     * putInt or remove.
     */
    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
