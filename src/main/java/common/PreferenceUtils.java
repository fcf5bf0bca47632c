package common;

import android.content.Context;
import android.content.SharedPreferences;

/** Flags kept in the app's default SharedPreferences file. */
public final class PreferenceUtils {
    private PreferenceUtils() {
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
