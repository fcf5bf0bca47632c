/*
 * Reads and writes named values in one private preferences file of the application context. Each
 * getInstance call builds a new wrapper, but all of them share that file. Every write goes through
 * edit().apply(), which commits in memory at once and stores to disk in the background.
 */
package o;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own SharedPreferences file. */
public final class AppPreferences {

    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        // The application context is used so the wrapper holds no activity, and MODE_PRIVATE keeps
        // the file to this app.
        prefs = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as the empty string rather than null.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public boolean isPlayOnlinePromptShown(String key, boolean def) {
        return getBoolean(key, def);
    }

    public void setPlayOnlinePromptShown(String key, boolean shown) {
        putBoolean(key, shown);
    }

    /**
     * A missing key reads as 0.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
