/*
 * Keeps the courseware player's boolean flags, ints and strings in one private SharedPreferences
 * file, opened through the application that OCSRuntime holds. getBoolean, readFlag, putBoolean,
 * writeFlag and update all reach the same boolean keys, so a flag written under one name reads
 * back under any other.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import shared.OCSRuntime;

/** Flags the courseware player keeps between runs (SharedPreferences "ocs_player"), read and written under several names. */
public final class LayoutHelper {
    private LayoutHelper() {
    }

    /**
     * Opened again on each call, so OCSRuntime must already hold its application before any read
     * or write.
     */
    private static SharedPreferences prefs() {
        return OCSRuntime.getInstance().getApplication().getSharedPreferences("ocs_player", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // read just after sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean readFlag(String key, boolean def) {
        return getBoolean(key, def);
    }

    public static void writeFlag(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void update(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
