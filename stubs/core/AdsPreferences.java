/* Stand-in for the ads SDK (ad serving), which can't be had: its stored values, kept in memory. */
package core;

import java.util.HashMap;
import java.util.Map;

public class AdsPreferences {
    private static final Map<String, String> VALUES = new HashMap<>();

    public static String getString(String key, String def) {
        String v = VALUES.get(key);
        return v == null ? def : v;
    }

    public static void putString(String key, String value) {
        VALUES.put(key, value);
    }
}
