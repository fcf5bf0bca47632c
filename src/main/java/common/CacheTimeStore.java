package common;

import android.content.Context;

/** When a cached list was last refreshed from the server (see CacheRecordUtils: an hour). */
public final class CacheTimeStore {

    private CacheTimeStore() {
    }

    public static boolean isExpired(Context context, String key, int page, String sign) {
        return CacheRecordUtils.isExpired(context, key, page, sign);
    }

    public static void update(Context context, String key, int page, String sign) {
        CacheRecordUtils.saveRecord(context, key, page, sign);
    }

    /** The user asked for fresh data: the next load of the list goes to the server. */
    public static void markRefreshed(Context context, String key, int page, String sign) {
        CacheRecordUtils.setForceRefresh(context, key, page, sign);
    }

    /** The page is to be fetched from the server on its next load. */
    public static void recordCacheTime(Context context, String key, int page, String sign) {
        CacheRecordUtils.setForceRefresh(context, key, page, sign);
    }

    /** Whether the page was last marked longer ago than its lifetime (minutes), or never. */
    public static boolean isCacheExpired(Context context, String key, int page, String sign, int minutes) {
        return CacheRecordUtils.isExpired(context, key, page, sign, minutes);
    }

    public static void markCacheTime(Context context, String key, int page, String sign) {
        CacheRecordUtils.saveRecord(context, key, page, sign);
    }
}
