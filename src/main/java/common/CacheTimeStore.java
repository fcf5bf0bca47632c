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
}
