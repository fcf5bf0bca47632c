/*
 * Stores and reads back the spoken lesson lists in CacheStore as JSON strings, under a key made of
 * the list type, the current user id and the class id, so each user and class has its own entries.
 * The basic and interest lists are written through saveLessons with the type as given and read
 * back under "basic" and "interest"; the test list is a plain list with its own save and read.
 * Each read gives null when nothing is stored under its key.
 */
package common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.model.SpokenBaseAndInterestLessonUIBean;
import com.quavivik.hjclass.model.SpokenStageLessonResponseModel;

import java.util.List;

import o.AccountManager2;
import o.CacheStore;

/** The spoken lesson lists of a class's highest level (basic, interest, test), per user, as loaders 84/85 last got them. */
public final class SpokenLessonCache {
    private static final Gson GSON = new Gson();

    private SpokenLessonCache() {
    }

    /**
     * For type "basic", user u1 and class 7 the key is spoken_lessons_basic_u1_7; the user id is
     * read on every call, so another signed-in user reads other entries.
     */
    private static String key(String type, String classId) {
        return "spoken_lessons_" + type + "_" + AccountManager2.getUserId() + "_" + classId;
    }

    /**
     * type must be "basic" or "interest" for getBasicLessons or getInterestLessons to find what is
     * saved here.
     */
    public static void saveLessons(String classId, String type, SpokenBaseAndInterestLessonUIBean bean) {
        CacheStore.putString(key(type, classId), GSON.toJson(bean));
    }

    public static void saveExamLessons(String classId, List<SpokenStageLessonResponseModel.SpokenStageLesson> lessons) {
        CacheStore.putString(key("test", classId), GSON.toJson(lessons));
    }

    public static SpokenBaseAndInterestLessonUIBean getBasicLessons(String classId) {
        return load(key("basic", classId));
    }

    public static SpokenBaseAndInterestLessonUIBean getInterestLessons(String classId) {
        return load(key("interest", classId));
    }

    public static List<SpokenStageLessonResponseModel.SpokenStageLesson> getExamLessons(String classId) {
        String json = CacheStore.getString(key("test", classId));
        // A generic list needs the TypeToken so Gson builds SpokenStageLesson elements rather than
        // maps.
        return json == null ? null : GSON.<List<SpokenStageLessonResponseModel.SpokenStageLesson>>fromJson(json,
                new TypeToken<List<SpokenStageLessonResponseModel.SpokenStageLesson>>() {
                }.getType());
    }

    private static SpokenBaseAndInterestLessonUIBean load(String key) {
        String json = CacheStore.getString(key);
        return json == null ? null : GSON.fromJson(json, SpokenBaseAndInterestLessonUIBean.class);
    }
}
