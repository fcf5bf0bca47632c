/*
 * Reads and writes boolean flags by key in the private "first_study" preferences file of the
 * application context, through one shared instance.
 */
package o;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.hjclass.MainApplication;

/** Per-class "first study" flags, kept in their own preferences file. */
public final class FirstStudyManager {

    private static final FirstStudyManager INSTANCE = new FirstStudyManager();

    private FirstStudyManager() {
    }

    public static FirstStudyManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences("first_study", Context.MODE_PRIVATE);
    }

    public boolean getFlag(String key) {
        // A key that was never written reads as false.
        return prefs().getBoolean(key, false);
    }

    public void putFlag(String key, boolean value) {
        // apply() saves in the background, so this returns before the file is written.
        prefs().edit().putBoolean(key, value).apply();
    }
}
