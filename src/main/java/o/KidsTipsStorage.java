package o;

import com.quavivik.hjclass.MainApplication;

/** The kids class home's tip choices, kept in the app preferences with the day each was made. */
public final class KidsTipsStorage {
    private KidsTipsStorage() {
    }

    public static void put(String key, String value, String day) {
        AppPreferences preferences = AppPreferences.getInstance(MainApplication.getContext());
        preferences.putString(key, value);
        preferences.putString(key + "_day", day);
    }

    /** The value last put under the key, or null. */
    public static String get(String key) {
        return AppPreferences.getInstance(MainApplication.getContext()).getString(key, null);
    }
}
