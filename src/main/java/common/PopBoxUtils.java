package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.hjclass.MainApplication;

/** How often the live's evaluate box may pop up on leaving: at most once per interval (the last pop kept in the preferences). */
public final class PopBoxUtils {
    private static final String PREFS = "live_pop_box";
    private static final String KEY_LAST = "last_pop";

    private PopBoxUtils() {
    }

    /** Whether intervalMs has passed since the box last popped; if so, now counts as its last pop. */
    public static boolean isTimeToPop(long intervalMs) {
        SharedPreferences prefs = MainApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - prefs.getLong(KEY_LAST, 0L) < intervalMs) {
            return false;
        }
        prefs.edit().putLong(KEY_LAST, now).apply();
        return true;
    }
}
