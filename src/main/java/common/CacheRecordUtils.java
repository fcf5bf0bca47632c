package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When a cached page (a key, its page index and the sign of its conditions) was last fetched from
 * the server. A page is expired after an hour, when it was never fetched, or when it is flagged
 * to be refreshed.
 */
public final class CacheRecordUtils {

    static final long EXPIRY_MS = 60 * 60 * 1000L;

    private CacheRecordUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cache_record", Context.MODE_PRIVATE);
    }

    private static String name(String key, int page, String sign) {
        return key + "|" + page + "|" + sign;
    }

    public static boolean isExpired(Context context, String key, int page, String sign) {
        long saved = prefs(context).getLong(name(key, page, sign), 0L);
        return saved <= 0L || System.currentTimeMillis() - saved > EXPIRY_MS;
    }

    public static void saveRecord(Context context, String key, int page, String sign) {
        prefs(context).edit().putLong(name(key, page, sign), System.currentTimeMillis()).apply();
    }

    public static void setForceRefresh(Context context, String key, int page, String sign) {
        prefs(context).edit().putLong(name(key, page, sign), 0L).apply();
    }

    /** The same with the page's own lifetime, in minutes. */
    public static boolean isExpired(Context context, String key, int page, String sign, int minutes) {
        long saved = prefs(context).getLong(name(key, page, sign), 0L);
        return saved <= 0L || System.currentTimeMillis() - saved > minutes * 60 * 1000L;
    }
}
