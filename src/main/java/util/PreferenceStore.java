/*
 * Writes text settings to the private "hjclass_settings" preferences. Each getInstance call builds
 * a new object over the application context's preferences; apply saves asynchronously, so
 * putString returns before the value reaches disk.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own text settings (SharedPreferences "hjclass_settings"). */
public final class PreferenceStore {

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("hjclass_settings", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
