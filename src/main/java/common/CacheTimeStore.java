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
}
