/*
 * Reads and writes boolean flags in the app's default SharedPreferences, always opened through the
 * application context. The static methods do the work; an instance only holds a context, so
 * callers can write without passing one each time.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/** Flags kept in the app's default SharedPreferences file. */
public final class PreferenceUtils {
    private final Context context;

    private PreferenceUtils(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new wrapper; none is shared.
     */
    public static PreferenceUtils getInstance(Context context) {
        return new PreferenceUtils(context);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(context, key, value);
    }

    private static SharedPreferences prefs(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
