/* Stand-in for the ads SDK (ad serving), which can't be had: its flags, kept in memory. */
package lib;

import java.util.HashMap;
import java.util.Map;

public class AdsPreferences {
    private static final Map<String, Boolean> VALUES = new HashMap<>();

    public static boolean getBoolean(String key, boolean def) {
        Boolean v = VALUES.get(key);
        return v == null ? def : v;
    }

    public static void putBoolean(String key, boolean value) {
        VALUES.put(key, value);
    }
}
