package o;

import java.util.HashMap;
import java.util.Map;

/** Categories kept in memory for a while (seconds), by key. */
public final class CategoryCache {
    private static final Map<String, Object> VALUES = new HashMap<String, Object>();
    private static final Map<String, Long> EXPIRES = new HashMap<String, Long>();

    private CategoryCache() {
    }

    public static synchronized void put(String key, Object value, int seconds) {
        VALUES.put(key, value);
        EXPIRES.put(key, System.currentTimeMillis() + seconds * 1000L);
    }

    /** The kept value, or null when there is none or its time is over. */
    public static synchronized Object get(String key) {
        Long expires = EXPIRES.get(key);
        if (expires == null || expires < System.currentTimeMillis()) {
            VALUES.remove(key);
            EXPIRES.remove(key);
            return null;
        }
        return VALUES.get(key);
    }
}
