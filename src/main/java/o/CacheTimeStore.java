package o;

import android.content.Context;

import common.CacheRecordUtils;

/** When a cached list was last refreshed from the server (see common.CacheRecordUtils: an hour). */
public final class CacheTimeStore {

    private CacheTimeStore() {
    }

    public static boolean checkRefresh(Context context, String key, int page, String sign) {
        return CacheRecordUtils.isExpired(context, key, page, sign);
    }

    public static void saveRefreshTime(Context context, String key, int page, String sign) {
        CacheRecordUtils.saveRecord(context, key, page, sign);
    }
}
