package common;

import com.google.gson.Gson;
import com.quavivik.hjclass.model.SpokenClassBaseInfoResponseModel;
import com.quavivik.hjclass.model.SpokenLessonTabResponseModel;

import o.AccountManager2;
import o.CacheStore;
import o.SpokenCacheStore;

/**
 * The spoken lesson list's last answers, per user and class: the class's base info (kept by the
 * class home's loaders) and the lesson tabs of its highest level (kept by loader 83).
 */
public final class SpokenCacheHelper {
    private SpokenCacheHelper() {
    }

    private static String tabKey(String classId) {
        return "spoken_lessontab_" + AccountManager2.getUserId() + "_" + classId;
    }

    public static SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo getClassBaseInfo(String classId) {
        return SpokenCacheStore.loadClassInfo(classId);
    }

    public static void saveLessonTab(String classId, String json) {
        CacheStore.putString(tabKey(classId), json);
    }

    public static SpokenLessonTabResponseModel.SpokenLessonTab getLessonTab(String classId) {
        String json = CacheStore.getString(tabKey(classId));
        return json == null ? null : new Gson().fromJson(json, SpokenLessonTabResponseModel.SpokenLessonTab.class);
    }
}
