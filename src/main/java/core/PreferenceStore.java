/*
 * Static getters and setters over one private SharedPreferences file, looked up by name on every
 * call. Writes use apply, so they return before the value reaches disk, while later reads in the
 * same process already see it.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/** The player's values in SharedPreferences. */
public class PreferenceStore {
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("zenrevan_player", Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key, String def) {
        // def is returned only when the key is absent; a key stored with another type makes the
        // getter throw ClassCastException.
        return prefs(ctx).getString(key, def);
    }

    public static void put(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context ctx, String key, long def) {
        return prefs(ctx).getLong(key, def);
    }

    public static void putLong(Context ctx, String key, long value) {
        prefs(ctx).edit().putLong(key, value).apply();
    }
}
