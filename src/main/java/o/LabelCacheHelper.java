package o;

import com.quavivik.hjclass.model.InterestTagEntity;

import common.ApiUrls;

/** Fetches every interest label and keeps the answer in CacheStore under the user's key. */
public final class LabelCacheHelper {

    private LabelCacheHelper() {
    }

    /** resultCode 1 when a valid label list was cached. */
    public static void cache(TaskLoadResult result) {
        try {
            String json = HttpText.get(ApiUrls.API_URL + "label/all");
            InterestTagEntity entity = JsonUtils.fromJson(json, InterestTagEntity.class);
            if (entity != null && entity.data != null && entity.data.checkData()) {
                CacheStore.putString(CacheKeyBuilder.build(UserInfoProvider.getUserId()), json);
                result.resultCode = 1;
            }
        } catch (Exception e) {
            AppLogger.w("LabelCacheHelper", "label list failed: " + e);
        }
    }
}
