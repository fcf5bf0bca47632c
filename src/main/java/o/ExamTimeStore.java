package o;

import com.quavivik.hjclass.MainApplication;

/** The exam/graduation-date popup state of a class, with the time it was stored (app preferences). */
public final class ExamTimeStore {
    private ExamTimeStore() {
    }

    public static void putValue(String key, String value, String time) {
        AppPreferences prefs = AppPreferences.getInstance(MainApplication.getContext());
        prefs.putString(key, value);
        prefs.putString(key + "_time", time);
    }

    /** The stored value, or "" when none is stored. */
    public static String getValue(String key) {
        return AppPreferences.getInstance(MainApplication.getContext()).getString(key, "");
    }

    /** A flag stored under the key; false when none is stored. */
    public static boolean getBoolean(String key) {
        return AppPreferences.getInstance(MainApplication.getContext()).getBoolean(key, false);
    }
}
