/*
 * Lazily creates one shared wrapper over the "new_user_guide" preferences file and reads or writes
 * boolean flags in it; the one-argument getter reads a missing key as false.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/** Which first-use guides were seen (SharedPreferences "new_user_guide"). */
public final class GuidePreferences {
    private static GuidePreferences instance;
    private final SharedPreferences prefs;

    private GuidePreferences(Context context) {
        // Keeps the application context, so the singleton does not hold the first caller's
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences("new_user_guide", Context.MODE_PRIVATE);
    }

    public static synchronized GuidePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new GuidePreferences(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

}
