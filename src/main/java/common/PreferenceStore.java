/*
 * Reads and writes boolean flags in the private SharedPreferences file named "player"; writes use
 * apply, so they are saved in the background.
 */
package common;

import android.content.Context;

/** Flags of the lesson player kept between runs (SharedPreferences "player"). */
public final class PreferenceStore {
    private PreferenceStore() {
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences("player", Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        context.getSharedPreferences("player", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
