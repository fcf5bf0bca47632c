/*
 * Caches the spoken class home's server answers in CacheStore under keys built from a part name,
 * the current user id and the class id. Base info and tasks are stored as the raw JSON they are
 * given. The notice and the function entries are turned into JSON with Gson. Each load parses the
 * stored text back and returns null when nothing is stored. loadBaseInfoAndTask combines the
 * cached tasks, converted by toBean, with the cached base info.
 */
package o;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.model.ClassExtendModel;
import com.quavivik.hjclass.model.ClassPublicNoticeResponseModel;
import com.quavivik.hjclass.model.SpokenClassBaseInfoAndTaskBean;
import com.quavivik.hjclass.model.SpokenClassBaseInfoResponseModel;
import com.quavivik.hjclass.model.SpokenClassTaskUIBean;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The spoken class home's last answers, per user and class (as JSON in CacheStore), so that the
 * home shows them before the network answers: base info, tasks, bulletin and function entries.
 */
public final class SpokenCacheStore {
    /**
     * A single Gson instance does all the parsing and serializing here.
     */
    private static final Gson GSON = new Gson();

    private SpokenCacheStore() {
    }

    /**
     * For example, part "tasks", user "42" and class "c1" give "spoken_tasks_42_c1", so different
     * users and classes never share an entry.
     */
    private static String key(String part, String classId) {
        return "spoken_" + part + "_" + AccountManager2.getUserId() + "_" + classId;
    }

    /**
     * Stores the JSON text unchanged; loadClassInfo parses it as SpokenClassBaseInfo.
     */
    public static void saveClassInfo(String classId, String json) {
        CacheStore.putString(key("baseinfo", classId), json);
    }

    public static SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo loadClassInfo(String classId) {
        String json = CacheStore.getString(key("baseinfo", classId));
        return json == null ? null : GSON.fromJson(json, SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo.class);
    }

    public static void saveTasks(String classId, String json) {
        CacheStore.putString(key("tasks", classId), json);
    }

    /** The cached base info and tasks as the task loader builds them; null when no tasks are cached. */
    public static SpokenClassBaseInfoAndTaskBean loadBaseInfoAndTask(String classId) {
        String json = CacheStore.getString(key("tasks", classId));
        // Without cached tasks, no bean is built, even when base info is cached.
        if (json == null) {
            return null;
        }
        SpokenClassBaseInfoAndTaskBean bean = toBean(GSON.fromJson(json, SpokenTaskResponseModel.SpokenTaskResponseData.class));
        // Base info comes from its own cache entry and is null when that entry is missing.
        bean.baseInfo = loadClassInfo(classId);
        return bean;
    }

    /**
     * The home's rows: the stage tests, then the tasks (each with its lesson, live lesson and
     * practice listed). hasNormalTask when a task is not a recommended one (no source task).
     */
    public static SpokenClassBaseInfoAndTaskBean toBean(SpokenTaskResponseModel.SpokenTaskResponseData data) {
        SpokenClassBaseInfoAndTaskBean bean = new SpokenClassBaseInfoAndTaskBean();
        // With null data the bean is returned as created, without taskRequestSucc set and with no
        // row list assigned.
        if (data == null) {
            return bean;
        }
        bean.taskRequestSucc = true;
        bean.fetchNextTipsText = data.fetchNextTipsText;
        bean.taskUIBeanList = new ArrayList<>();
        if (data.testLessons != null) {
            for (SpokenTaskResponseModel.SpokenStageTest test : data.testLessons) {
                // Stage-test rows come before all task rows and carry type 515.
                bean.taskUIBeanList.add(uiBean(515, test));
            }
        }
        if (data.taskInfos != null) {
            for (SpokenTaskResponseModel.SpokenTask task : data.taskInfos) {
                // generateTaskItems is called on each task before the task becomes a row.
                task.generateTaskItems();
                if (task.sourceTaskId <= 0) {
                    bean.hasNormalTask = true;
                }
                // A task whose sourceTaskId is 7 gets type 514; one whose sourceTaskId is 0 gets
                // 513 and sets hasNormalTask.
                bean.taskUIBeanList.add(uiBean(task.sourceTaskId > 0 ? 514 : 513, task));
            }
        }
        return bean;
    }

    private static SpokenClassTaskUIBean uiBean(int type, Object data) {
        SpokenClassTaskUIBean uiBean = new SpokenClassTaskUIBean();
        uiBean.type = type;
        uiBean.data = data;
        return uiBean;
    }

    public static void saveNotice(String classId, ClassPublicNoticeResponseModel.ClassPublicNotice notice) {
        // The notice is serialized here, unlike the base info and tasks, which arrive as JSON.
        CacheStore.putString(key("notice", classId), GSON.toJson(notice));
    }

    public static ClassPublicNoticeResponseModel.ClassPublicNotice loadNotice(String classId) {
        String json = CacheStore.getString(key("notice", classId));
        return json == null ? null : GSON.fromJson(json, ClassPublicNoticeResponseModel.ClassPublicNotice.class);
    }

    public static void saveExtendList(String classId, List<ClassExtendModel.ClassExtendDataItem> items) {
        CacheStore.putString(key("extend", classId), GSON.toJson(items));
    }

    public static List<ClassExtendModel.ClassExtendDataItem> loadExtendList(String classId) {
        String json = CacheStore.getString(key("extend", classId));
        // The TypeToken gives Gson the element type, so the list comes back holding
        // ClassExtendDataItem objects rather than generic maps.
        return json == null ? null : GSON.<List<ClassExtendModel.ClassExtendDataItem>>fromJson(json,
                new TypeToken<List<ClassExtendModel.ClassExtendDataItem>>() {
                }.getType());
    }
}
