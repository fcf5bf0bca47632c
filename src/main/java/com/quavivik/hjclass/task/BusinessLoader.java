/*
 * Runs the app's many server requests inside one support-library AsyncTaskLoader, and
 * loadInBackground picks the request from the loader id. Each request method reads its inputs from
 * the parameter map, or for a few ids from the positional array, and fetches the answer with
 * HttpText.get. Where it reads a status field, it treats 0 as success, and it fills the shared
 * TaskLoadResult: data gets the parsed payload and resultCode is set to 1. Several methods also
 * write the answer into local caches for later reads. Any exception thrown by a request is caught
 * in loadInBackground, which sets resultCode to 0, and the last delivered result is handed back on
 * restart instead of being reloaded.
 */
package com.quavivik.hjclass.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.hjclass.adapter.model.ArticleBean;
import com.quavivik.hjclass.adapter.model.InformationFlowEntity;
import com.quavivik.hjclass.adapter.model.MarkLabel;
import com.quavivik.hjclass.model.OperationBean;
import com.quavivik.hjclass.model.StudyInfoBaseBean;
import com.quavivik.hjclass.model.StudyStructureModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import common.ApiUrls;
import o.AppLogger;
import o.CacheKeys;
import o.CacheStore;
import o.HttpText;
import o.JsonUtils;
import o.TaskLoadResult;

/**
 * One loader for the app's business requests. The loader id chosen by the screen names the task;
 * the parameter map is handed back in the result's extras.
 */
public class BusinessLoader extends AsyncTaskLoader<TaskLoadResult> {

    private static final String TAG = "BusinessLoader";

    /**
     * Never null: the map constructor swaps a null map for an empty one, so loadInBackground can
     * copy it into the extras, and every params.get lookup simply yields null for an absent key.
     */
    private final HashMap<String, Object> params;
    /** The parameters of the tasks that take them as an array (class members, bulletins). */
    private Object[] array;
    /**
     * The last result passed to deliverResult. onStartLoading hands it back instead of starting a
     * new request, so a restarted screen gets the earlier answer without another network call.
     */
    private TaskLoadResult result;

    public BusinessLoader(Context context, HashMap<String, Object> params) {
        super(context);
        this.params = params != null ? params : new HashMap<String, Object>();
    }

    public BusinessLoader(Context context, Object[] params) {
        // The cast picks the map constructor, since a bare null would match both constructors; the
        // map becomes empty and the array is set afterwards. Tasks that read array (ids 5, 15, 8,
        // 17) need this constructor: when the loader is built from a map, array stays null, their
        // first array access throws, and loadInBackground turns that into resultCode 0.
        this(context, (HashMap<String, Object>) null);
        this.array = params;
    }

    /**
     * Takes a raw HashMap and silences the unchecked conversion. Each task later reads values back
     * by key with casts, and a wrong value type throws there and becomes a failed result.
     */
    @SuppressWarnings("unchecked")
    public static BusinessLoader createBusinessLoader(Context context, HashMap params) {
        return new BusinessLoader(context, params);
    }

    /**
     * On each start, a result already delivered is handed back at once; only when there is none
     * does forceLoad queue loadInBackground on a worker thread.
     */
    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    /**
     * Storing the result before passing it on is what lets onStartLoading redeliver it later.
     */
    @Override
    public void deliverResult(TaskLoadResult data) {
        result = data;
        super.deliverResult(data);
    }

    /**
     * Runs on the loader's worker thread. The extras copy every entry of the parameter map, so a
     * screen can tell which class, page or ids the answer belongs to; the array is attached as it
     * is.
     */
    @Override
    public TaskLoadResult loadInBackground() {
        TaskLoadResult r = new TaskLoadResult();
        r.extras.putAll(params);
        r.params = array;
        // Each task sets resultCode to 1 only on success and otherwise leaves the result as it was
        // built, sometimes with data carrying the server's message. A failed request, a missing
        // JSON field or a wrong parameter type throws and lands in the catch below.
        try {
            switch (getId()) {
                case 39:
                    loadStudyStructure(r);
                    break;
                case 47:
                    loadInformationFlow(r);
                    break;
                // All these study card ids share one request; the card itself is named by the
                // cardId parameter, not by the loader id.
                case 44: case 45: case 46: case 48: case 49: case 50: case 51:
                case 101: case 103: case 104: case 105: case 106: case 107:
                    loadStudyCard(r);
                    break;
                case 37:
                    loadClassReport(r);
                    break;
                case 40:
                    loadUserLabels(r);
                    break;
                case 43:
                    submitLabels(r);
                    break;
                case 56:
                    refreshClassTasks(r);
                    break;
                case 5:
                    loadClassMembers(r);
                    break;
                // Unit type "0" picks the day's task batch. Any other value, including an absent
                // one, loads the lesson list with sync forced on, so the answer may be the
                // placement test instead.
                case 52:
                    if ("0".equals(params.get("unit_type"))) {
                        loadClassTasks(r);
                    } else {
                        loadLearningSystemLessons(r, true);
                    }
                    break;
                case 53:
                    submitClassTasks(r);
                    break;
                case 55:
                    loadLearningSystemLessons(r, false);
                    break;
                case 54:
                case 68:
                    loadPaperLink(r);
                    break;
                // Same split as 52, but here the lesson list's sync flag comes from the sync
                // parameter and counts only when it is Boolean.TRUE.
                case 70:
                    if ("0".equals(params.get("unit_type"))) {
                        loadClassTasks(r);
                    } else {
                        loadLearningSystemLessons(r, Boolean.TRUE.equals(params.get("sync")));
                    }
                    break;
                case 60:
                case 61:
                    loadOrSetExamTime(r, getId() == 61);
                    break;
                case 62:
                    loadClassRadar(r);
                    break;
                case 67:
                    submitClassTasks(r);
                    break;
                case 69:
                    skipStageTest(r);
                    break;
                // Runs another loader's loadInBackground directly on this worker thread, outside
                // the loader manager; only a non-null answer counts as success.
                case 71:
                    r.data = new com.quavivik.hjclass.loader.ClassIndexLoader(getContext(), String.valueOf(params.get("classId")), false).loadInBackground();
                    r.resultCode = r.data != null ? 1 : 0;
                    break;
                case 86:
                    reserveSpokenLesson(r);
                    break;
                case 97:
                case 102:
                    loadKidsReserveDays(r);
                    break;
                case 98:
                    loadKidsReserveList(r);
                    break;
                case 15:
                    loadClassBulletins(r);
                    break;
                case 58:
                    loadSpokenFunctionEntries(r);
                    break;
                case 76:
                    loadSpokenBulletin(r);
                    break;
                case 78:
                    ignoreSpokenTask(r);
                    break;
                case 81:
                    submitSpokenTask(r);
                    break;
                case 90:
                    loadSpokenClassTasks(r);
                    break;
                case 91:
                    loadSpokenReserveWeek(r);
                    break;
                case 92:
                    loadSpokenReserveList(r);
                    break;
                case 75:
                    loadSpokenLessons(r);
                    break;
                case 77:
                    loadSpokenClassInfo(r);
                    break;
                case 83:
                    loadSpokenLessonTab(r);
                    break;
                case 84:
                    loadSpokenTestLessons(r);
                    break;
                case 85:
                    loadSpokenLevelLessons(r);
                    break;
                case 87:
                    loadLiveLessonDetail(r);
                    break;
                case 88:
                    cancelLiveLesson(r);
                    break;
                case 17:
                    loadExperienceClassIndex(r);
                    break;
                case 8:
                    loadGroupChatEntry(r);
                    break;
                // An unknown id is only logged; the result still goes back with the parameters in
                // its extras and no task having set its result code.
                default:
                    AppLogger.w(TAG, "no task for loader " + getId());
                    break;
            }
        } catch (Exception e) {
            AppLogger.w(TAG, "loader " + getId() + " failed: " + e);
            r.resultCode = 0;
        }
        return r;
    }

    /** An experience class's index (its class, free lessons and progress) by class id. */
    private void loadExperienceClassIndex(TaskLoadResult r) throws Exception {
        // array[0] is the class id; String.valueOf turns a missing one into the text "null" before
        // URL encoding. Success depends only on the body parsing to a non-null entity; no status
        // field is read.
        String json = HttpText.get(ApiUrls.API_URL + "experience/classindex?classId=" + URLEncoder.encode(String.valueOf(array[0]), "UTF-8"));
        r.data = JsonUtils.fromJson(json, com.quavivik.hjclass.adapter.model.ExperienceLessonEntity.class);
        r.resultCode = r.data != null ? 1 : 0;
    }

    /** A class's group chat entry (class id, class name, ...): the entry's content when the answer is good. */
    private void loadGroupChatEntry(TaskLoadResult r) throws Exception {
        com.quavivik.hjclass.adapter.model.ClassGroupChatEntryInfoEntity entry = JsonUtils.fromJson(
                HttpText.get(ApiUrls.API_URL + "class/groupchat?classId=" + URLEncoder.encode(String.valueOf(array[0]), "UTF-8")),
                com.quavivik.hjclass.adapter.model.ClassGroupChatEntryInfoEntity.class);
        // A non-zero status leaves data null and the result code untouched, so the caller sees a
        // failure without a message.
        if (entry != null && entry.status == 0) {
            r.data = entry.content;
            r.resultCode = 1;
        }
    }

    /** The structure JSON is kept in the cache, where the study home reads it; only a valid one replaces the last. */
    private void loadStudyStructure(TaskLoadResult r) throws Exception {
        // No data is set: the screen reads the structure back from the cache, so success means
        // only that the cache now holds a fresh copy.
        String json = HttpText.get(ApiUrls.API_URL + "study/structure");
        StudyStructureModel model = JsonUtils.fromJson(json, StudyStructureModel.class);
        if (model != null && model.checkData()) {
            CacheStore.putString(CacheKeys.homeKey(), json);
            r.resultCode = 1;
        }
    }

    /** A card's JSON is kept in the cache under its type, where the study home reads it; an error answer (some cards carry no status) leaves the last. */
    private void loadStudyCard(TaskLoadResult r) throws Exception {
        String cardId = String.valueOf(params.get("cardId"));
        String json = HttpText.get(ApiUrls.API_URL + "study/card?cardId=" + URLEncoder.encode(cardId, "UTF-8"));
        JsonElement root = json == null ? null : new JsonParser().parse(json);
        // && binds tighter than ||, so the test reads: no body, or not an object, or a status
        // present and non-zero. A card answer without a status field therefore passes:
        // {"status":2} is rejected, while {"status":0} and {"items":[]} are both cached.
        if (root == null || !root.isJsonObject() || root.getAsJsonObject().has("status")
                && root.getAsJsonObject().get("status").getAsInt() != 0) {
            return;
        }
        CacheStore.putString(CacheKeys.cardKey(cardId), json);
        r.resultCode = 1;
    }

    /** One page of the info flow; its items become articles (103) and operation blocks (101). The first page is cached. */
    private void loadInformationFlow(TaskLoadResult r) throws Exception {
        // page must be stored as an Integer; a missing or differently typed value throws in this
        // cast and the task fails. limit is sent as its text, unencoded.
        int page = (Integer) params.get("page");
        String json = HttpText.get(ApiUrls.API_URL + "study/infoflow?page=" + page + "&limit=" + params.get("limit"));
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        if (root.get("status").getAsInt() != 0) {
            return;
        }
        JsonObject data = root.getAsJsonObject("data");
        InformationFlowEntity.informationListBean list = new InformationFlowEntity.informationListBean();
        // An absent hasMore counts as false.
        list.hasMore = data.has("hasMore") && data.get("hasMore").getAsBoolean();
        list.informationBeans = new ArrayList<>();
        Gson gson = new Gson();
        JsonArray items = data.getAsJsonArray("informationBeans");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            StudyInfoBaseBean bean = new StudyInfoBaseBean();
            // Every item is kept, whatever its type. Data of type 103 and 101 becomes its bean, a
            // primitive value becomes its string, and any other object or array leaves data null.
            // For example, an item with cardType "105" and object data is added with null data.
            bean.cardType = item.get("cardType").getAsString();
            JsonElement d = item.get("data");
            if (d != null && !d.isJsonNull()) {
                if ("103".equals(bean.cardType)) {
                    bean.data = gson.fromJson(d, ArticleBean.class);
                } else if ("101".equals(bean.cardType)) {
                    bean.data = gson.fromJson(d, OperationBean.class);
                } else if (d.isJsonPrimitive()) {
                    bean.data = d.getAsString();
                }
            }
            list.informationBeans.add(bean);
        }
        // Only page 1 replaces the cached flow; later pages reach the screen but this method never
        // writes them to the cache.
        if (page == 1) {
            CacheStore.putObject(CacheKeys.infoFlowKey(), list);
        }
        r.data = list;
        r.resultCode = 1;
    }

    /** The user's chosen labels: label id to the set of chosen sub-label ids. */
    private void loadUserLabels(TaskLoadResult r) throws Exception {
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "label/user")).getAsJsonObject();
        if (root.get("status").getAsInt() != 0) {
            return;
        }
        // Keys are label ids and values are the chosen sub-label ids. A tag id repeated in the
        // answer keeps only its last entry: tag 4 with [1,2] and then tag 4 with [3] ends as 4
        // mapped to {3}.
        HashMap<Integer, Set<Integer>> labels = new HashMap<>();
        for (JsonElement e : root.getAsJsonArray("data")) {
            JsonObject item = e.getAsJsonObject();
            Set<Integer> subs = new HashSet<>();
            for (JsonElement sub : item.getAsJsonArray("subTagIds")) {
                subs.add(sub.getAsInt());
            }
            labels.put(item.get("tagId").getAsInt(), subs);
        }
        r.data = labels;
        r.resultCode = 1;
    }

    /** Submits the chosen sub-labels; the answer names the next step (1: choose classes) and the chosen labels' category. */
    private void submitLabels(TaskLoadResult r) throws Exception {
        MarkLabel label = (MarkLabel) params.get("mark_label");
        // The ids are joined with commas and then URL-encoded as one value: [3, 7, 12] becomes
        // "3,7,12", sent as 3%2C7%2C12. A null label or a null id list sends an empty tagIds.
        StringBuilder ids = new StringBuilder();
        if (label != null && label.getTagIds() != null) {
            for (Integer id : label.getTagIds()) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
        }
        String url = ApiUrls.API_URL + "label/submit?tagIds=" + URLEncoder.encode(ids.toString(), "UTF-8")
                + "&fromStudyIndex=" + params.get("from_study_index");
        JsonObject root = new JsonParser().parse(HttpText.get(url)).getAsJsonObject();
        if (root.get("status").getAsInt() != 0) {
            return;
        }
        JsonObject data = root.getAsJsonObject("data");
        // nextStep is required, and an absent one throws and fails the task. prompt is optional
        // and becomes "" when absent, so data is never null on success.
        r.value = data.get("nextStep").getAsInt();
        r.data = data.has("prompt") ? data.get("prompt").getAsString() : "";
        r.resultCode = 1;
    }

    /** Asks the server to make the class's study tasks anew (after a placement test); the answer is only its status. */
    private void refreshClassTasks(TaskLoadResult r) throws Exception {
        String classId = String.valueOf(params.get("classId"));
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "class/task/refresh?classId="
                + URLEncoder.encode(classId, "UTF-8"))).getAsJsonObject();
        // The answer carries nothing else to read, so data stays null even on success.
        if (root.get("status").getAsInt() == 0) {
            r.resultCode = 1;
        }
    }

    /** The class list's study report (level, growth, the grass picture). */
    private void loadClassReport(TaskLoadResult r) throws Exception {
        // report_type goes into the query as its text without URL encoding; the report is
        // delivered only when its own status field is 0.
        com.quavivik.hjclass.model.ClassReportModel report = JsonUtils.fromJson(
                HttpText.get(ApiUrls.API_URL + "class/report?type=" + params.get("report_type")),
                com.quavivik.hjclass.model.ClassReportModel.class);
        if (report != null && report.status == 0) {
            r.data = report;
            r.resultCode = 1;
        }
    }

    /** A page of a class's members (classId, page, page size, from cache); page 1 is kept for offline use. */
    private void loadClassMembers(TaskLoadResult r) throws Exception {
        // The cache key holds only the class id, so each class has one page-1 slot, whatever page
        // size was asked for.
        String key = "class_members_" + array[0];
        String json;
        // When array[3] is present and Boolean.TRUE, the stored page 1 is served instead of a
        // network request; with only three entries or a false flag, the request is made.
        if (array.length > 3 && Boolean.TRUE.equals(array[3])) {
            json = CacheStore.getString(key);
        } else {
            json = HttpText.get(ApiUrls.API_URL + "class/members?classId=" + URLEncoder.encode(String.valueOf(array[0]), "UTF-8")
                    + "&page=" + array[1] + "&pageSize=" + array[2]);
            // Only an Integer 1 counts as page 1: a Long or the string "1" in array[1] compares
            // unequal and skips the cache write.
            if (Integer.valueOf(1).equals(array[1])) {
                CacheStore.putString(key, json);
            }
        }
        // resultCode is 1 whenever there is a body, even if JsonUtils returns null for it; an
        // empty cache gives null here and leaves the task failed.
        if (json != null) {
            r.data = JsonUtils.fromJson(json, com.quavivik.hjclass.adapter.model.ClassMembersEntity.class);
            r.resultCode = 1;
        }
    }

    /** A page of a class's bulletins (classId, page, page size), newest first. */
    private void loadClassBulletins(TaskLoadResult r) throws Exception {
        String url = ApiUrls.API_URL + "class/bulletins?classId=" + URLEncoder.encode(String.valueOf(array[0]), "UTF-8")
                + "&page=" + array[1] + "&pageSize=" + array[2];
        JsonObject root = new JsonParser().parse(HttpText.get(url)).getAsJsonObject();
        if (root.get("status").getAsInt() != 0) {
            return;
        }
        // The anonymous TypeToken keeps the element type at runtime, so Gson builds a typed list
        // of bulletin items rather than a list of generic maps.
        r.data = new Gson().fromJson(root.get("data"),
                new com.google.gson.reflect.TypeToken<java.util.List<com.quavivik.hjclass.model.GroupBulletinModel.GroupBulletinItem>>() { }.getType());
        r.resultCode = 1;
    }

    /**
     * A smart class's lesson list. The sync request (52) may answer with the placement test to take
     * first instead; once it gives the list, the class counts as synced. The user's unit and opened
     * states and the lessons' downloads are put in, and the list is kept for the next visit.
     */
    /** Reads a unit's nodes: sections (node type "0") and the extra packages after them ("1"). */
    public static Gson nodeGson() {
        // Node objects are routed by their nodeType text; a missing or JSON-null type is treated
        // as "" and read as the base class. The inner plain Gson has no adapter registered, so
        // reading the base class there cannot re-enter this deserializer, whereas reading it
        // through the outer context would call the deserializer again and again without end.
        return new com.google.gson.GsonBuilder().registerTypeAdapter(com.quavivik.hjclass.model.LearningSystemBaseNodeBean.class,
                (com.google.gson.JsonDeserializer<com.quavivik.hjclass.model.LearningSystemBaseNodeBean>) (json, type, context) -> {
                    JsonElement nodeType = json.getAsJsonObject().get("nodeType");
                    String t = nodeType == null || nodeType.isJsonNull() ? "" : nodeType.getAsString();
                    return new Gson().fromJson(json, "0".equals(t) ? com.quavivik.hjclass.model.LearningSystemSectionBean.class
                            : "1".equals(t) ? com.quavivik.hjclass.model.LearningSystemIntensivePackageBean.class
                            : com.quavivik.hjclass.model.LearningSystemBaseNodeBean.class);
                }).create();
    }

    /**
     * The smart-class home's day batch of tasks (loader 70, unit type "0"), kept for the next visit
     * of the day; an open class with its placement test still to do gets that test instead.
     */
    private void loadClassTasks(TaskLoadResult r) throws Exception {
        String classId = String.valueOf(params.get("classId"));
        // The sync flag is sent as 1 only for Boolean.TRUE and as 0 otherwise; pull_to_refresh is
        // appended as its text, unencoded.
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "learningsystem/tasks?classId="
                + URLEncoder.encode(classId, "UTF-8") + "&sync=" + (Boolean.TRUE.equals(params.get("sync")) ? 1 : 0)
                + "&refresh=" + params.get("pull_to_refresh"))).getAsJsonObject();
        if (root.get("status").getAsInt() != 0) {
            return;
        }
        JsonObject data = root.getAsJsonObject("data");
        Gson gson = nodeGson();
        // The placement test replaces the task batch only on a sync request. r.data is then a test
        // model rather than the assembled batch, so callers must check its type; nothing is cached
        // or timestamped on this path.
        if (Boolean.TRUE.equals(params.get("sync")) && data.has("breTest")) {
            r.data = gson.fromJson(data.get("breTest"), com.quavivik.hjclass.model.LearningSystemBreTestModel.class);
            r.resultCode = 1;
            return;
        }
        com.quavivik.hjclass.model.LearningSystemClassTaskAssembleModel model = new com.quavivik.hjclass.model.LearningSystemClassTaskAssembleModel();
        model.setTaskBean(gson.fromJson(data.get("tasks"), com.quavivik.hjclass.model.LearningSystemTaskBean.class));
        model.setTaskCompleteModel(gson.fromJson(data.get("complete"), com.quavivik.hjclass.model.LearningSystemClassTaskCompleteModel.class));
        model.setFinishedTaskClassMatesEntity(gson.fromJson(data.get("finishedMates"), com.quavivik.hjclass.adapter.model.FinishedTaskClassMatesEntity.class));
        // The see-all link is saved only when the answer has one, leaving any earlier link in
        // place otherwise. The three batch parts and the time of this request are then stored
        // under the user and the class.
        String userId = o.AccountManager2.getUserId();
        if (data.has("seeAllUrl")) {
            o.LearningSystemCache.saveSeeAllUrl(userId, classId, data.get("seeAllUrl").getAsString());
        }
        o.LearningSystemCache.saveTaskData(userId, classId, model.getTaskBean(), model.getTaskCompleteModel(), model.getFinishedTaskClassMatesEntity());
        o.AppPreferences.getInstance(getContext()).putLong(o.PreferenceKeys.lastTaskRequestTimeKey(userId, classId), System.currentTimeMillis());
        r.data = model;
        r.resultCode = 1;
    }

    /** Submits the day's finished batch (loader 67): the answer the completed-task dialog shows. */
    private void submitClassTasks(TaskLoadResult r) throws Exception {
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "learningsystem/tasks/submit?classId="
                + URLEncoder.encode(String.valueOf(params.get("classId")), "UTF-8"))).getAsJsonObject();
        // Serves both 53 and 67; a non-zero status leaves data null.
        if (root.get("status").getAsInt() == 0) {
            r.data = new Gson().fromJson(root.get("data"), com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleSubmitSuccessReturnBean.class);
            r.resultCode = 1;
        }
    }

    /** Skips a stage pre-test (loader 69); the id and status asked for stay in the result's extras. */
    private void skipStageTest(TaskLoadResult r) throws Exception {
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "learningsystem/stagetest/skip?classId="
                + URLEncoder.encode(String.valueOf(params.get("classId")), "UTF-8")
                + "&stageTestId=" + URLEncoder.encode(String.valueOf(params.get("stage_test_id")), "UTF-8")
                + "&status=" + params.get("stage_test_status"))).getAsJsonObject();
        // Failure sets resultCode to 0 explicitly here; the skipped test's id and status reach the
        // caller only through the extras.
        r.resultCode = root.get("status").getAsInt() == 0 ? 1 : 0;
    }

    /**
     * A class's exam date (loader 60: the exam data, whether it is an exam class) or setting it
     * (loader 61, class_exam_time; on refusal data carries the server's message).
     */
    private void loadOrSetExamTime(TaskLoadResult r, boolean set) throws Exception {
        // For 61 the path gains "/set" and the query gains examTime: classId 12 gives
        // learningsystem/examtime/set?classId=12&examTime=..., while 60 calls
        // learningsystem/examtime?classId=12.
        String query = "?classId=" + URLEncoder.encode(String.valueOf(params.get("classId")), "UTF-8");
        if (set) {
            query += "&examTime=" + URLEncoder.encode(String.valueOf(params.get("class_exam_time")), "UTF-8");
        }
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "learningsystem/examtime" + (set ? "/set" : "") + query)).getAsJsonObject();
        // On refusal, the whole answer is parsed as a BaseModel and left in data with the result
        // code unchanged. A successful set leaves data null.
        if (root.get("status").getAsInt() != 0) {
            r.data = new Gson().fromJson(root, com.quavivik.hjclass.adapter.model.BaseModel.class);
            return;
        }
        if (!set) {
            r.data = new Gson().fromJson(root.get("data"), com.quavivik.hjclass.model.LearningSystemClassExamModel.LearningSystemClassExamData.class);
        }
        r.resultCode = 1;
    }

    /**
     * Fetches a lesson list (loaders 52, 55 and 70) and adds local state before delivery: each
     * unit's expanded flag, opened items marked finished, and each item's download status and
     * progress. With sync on, it may deliver the placement test instead, without marking the class
     * synced or caching anything.
     */
    private void loadLearningSystemLessons(TaskLoadResult r, boolean sync) throws Exception {
        String classId = String.valueOf(params.get("classId"));
        // The v4 lists (loader 70) name a unit type: "3" standard, "2" intelligent.
        String unitType = (String) params.get("unit_type");
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "learningsystem/lessons?classId="
                + URLEncoder.encode(classId, "UTF-8") + "&sync=" + (sync ? 1 : 0)
                + (unitType != null ? "&unitType=" + URLEncoder.encode(unitType, "UTF-8") : ""))).getAsJsonObject();
        if (root.get("status").getAsInt() != 0) {
            return;
        }
        JsonObject data = root.getAsJsonObject("data");
        // A unit's nodes are sections (node type "0") and the extra packages after them ("1").
        Gson gson = nodeGson();
        // As in loadClassTasks, a sync answer holding breTest ends the task with the test model.
        if (sync && data.has("breTest")) {
            r.data = gson.fromJson(data.get("breTest"), com.quavivik.hjclass.model.LearningSystemBreTestModel.class);
            r.resultCode = 1;
            return;
        }
        com.quavivik.hjclass.model.LearningSystemLessonBean bean = gson.fromJson(data, com.quavivik.hjclass.model.LearningSystemLessonBean.class);
        // An absent unit list becomes empty, so the loops below and the cached bean always have a
        // list to work with.
        if (bean.unitBeanList == null) {
            bean.unitBeanList = new ArrayList<>();
        }
        for (com.quavivik.hjclass.model.LearningSystemUnitBean unit : bean.unitBeanList) {
            unit.setExpand(o.LearningSystemCache.isUnitExpanded(classId, unit.getUnitId()));
            if (unit.getChildList() == null) {
                continue;
            }
            for (com.quavivik.hjclass.model.LearningSystemBaseNodeBean node : unit.getChildList()) {
                if (node.getTaskItems() == null) {
                    continue;
                }
                for (com.quavivik.hjclass.model.LearningSystemItemBean item : node.getTaskItems()) {
                    // Opened items are only ever set finished here, never cleared, so an item the
                    // server already marks finished stays finished even if it was not opened
                    // locally.
                    if (o.LearningSystemCache.isItemOpened(item)) {
                        item.setTaskFinished(true);
                    }
                    // Download state is looked up by class id and the item's task key; an item
                    // with no download record keeps the values the server sent.
                    com.quavivik.hjclass.model.ClassDownloadModel download = o.ClassDownloadHelper.getDownloadModel(classId, item.getTaskKey());
                    if (download != null) {
                        item.setDownloadStatus(o.DownloadStatusUtils.convertStatus(download.downloadStatus));
                        item.setDownloadProgress(download.progress);
                    }
                }
            }
        }
        if (data.has("preTestUrl")) {
            o.LearningSystemCache.savePreTestUrl(classId, data.get("preTestUrl").getAsString());
        }
        if (data.has("intelligentTip")) {
            o.LearningSystemCache.saveIntelligentTip(classId, data.get("intelligentTip").getAsString());
        }
        // The class is marked synced with "1" only after a full list arrives; a sync answer
        // holding the placement test returned earlier and leaves the state unchanged.
        if (sync) {
            o.LearningSystemCache.setSyncState(classId, "1");
        }
        // A unit type gives the list its own cache slot per class and type, so lists of different
        // unit types for one class do not overwrite each other.
        if (unitType != null) {
            o.LearningSystemCache.saveLessonBean(classId, unitType, bean);
        } else {
            o.LearningSystemCache.saveLessonBean(classId, bean);
        }
        r.data = bean;
        r.resultCode = 1;
    }

    /** The link of a test item, fetched when the list came without it. */
    /** A class's ability radar: data is its list of dimensions (name, colour, score, maximum). */
    private void loadClassRadar(TaskLoadResult r) throws Exception {
        // data is a typed list of radar dimensions built through a TypeToken; a non-zero status
        // leaves it null.
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "learningsystem/radar?classId="
                + URLEncoder.encode(String.valueOf(params.get("classId")), "UTF-8"))).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            r.data = new Gson().fromJson(root.get("data"), new com.google.gson.reflect.TypeToken<
                    java.util.List<com.quavivik.hjclass.model.LearningSystemClassRadarModel.RadarDimension>>() { }.getType());
            r.resultCode = 1;
        }
    }

    /**
     * Loaders 54 and 68 need the LearningSystemItemBean under section_item_bean; a missing one
     * throws on getTaskItemId and fails the task. data is the link as a plain string.
     */
    private void loadPaperLink(TaskLoadResult r) throws Exception {
        com.quavivik.hjclass.model.LearningSystemItemBean item =
                (com.quavivik.hjclass.model.LearningSystemItemBean) params.get("section_item_bean");
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "learningsystem/paperlink?taskItemId="
                + URLEncoder.encode(String.valueOf(item.getTaskItemId()), "UTF-8"))).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            r.data = root.get("data").getAsString();
            r.resultCode = 1;
        }
    }

    /** Reserves a spoken lesson; resultCode 1 when it is booked, else data is the server's message. */
    private void reserveSpokenLesson(TaskLoadResult r) throws Exception {
        StringBuilder query = new StringBuilder();
        // The five keys are appended in this order, the first after "?" and the rest after "&",
        // each value URL-encoded; an absent key is sent as the text "null". For example, classId 5
        // and lessonId 9 give ?classId=5&lessonId=9&teacherId=...
        for (String key : new String[]{"classId", "lessonId", "teacherId", "startTime", "endTime"}) {
            query.append(query.length() == 0 ? '?' : '&').append(key).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "spoken/reserve" + query)).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            r.resultCode = 1;
        } else if (root.has("message")) {
            r.data = root.get("message").getAsString();
        }
    }

    /** A kids (97) or adult HiTalk (102) class's bookable days between start_time and end_time, with its periods. */
    private void loadKidsReserveDays(TaskLoadResult r) throws Exception {
        // start_time and end_time are appended as their text, unencoded.
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "kids/reserve/days?classId="
                + URLEncoder.encode(String.valueOf(params.get("classId")), "UTF-8")
                + "&startTime=" + params.get("start_time") + "&endTime=" + params.get("end_time"))).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            o.ReserveClassInfo info = new Gson().fromJson(root.get("data"), o.ReserveClassInfo.class);
            if (info.days != null) {
                // Every returned day is marked enabled on the client before delivery; a null day
                // list is left null.
                for (o.ReserveDay day : info.days) {
                    day.enabled = true;
                }
            }
            r.data = info;
            r.resultCode = 1;
        }
    }

    /** One day's bookable half hours of a kids class with the teachers free then (loader 98). */
    private void loadKidsReserveList(TaskLoadResult r) throws Exception {
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "kids/reserve/list?classId="
                + URLEncoder.encode(String.valueOf(params.get("classId")), "UTF-8") + "&date=" + params.get("reserve_date"))).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            r.data = new Gson().fromJson(root.get("data"), new com.google.gson.reflect.TypeToken<java.util.List<
                    com.quavivik.hjclass.model.KidsReserveTimeQuantumResponseModel.KidsReserveTimeQuantum>>() {
            }.getType());
            r.resultCode = 1;
        }
    }

    /**
     * Builds a query from parameter keys in the given order, with "?" before the first and "&"
     * before the rest, each value URL-encoded after String.valueOf; a missing key becomes "null".
     * Keys classId and level with values 7 and 2 give ?classId=7&level=2. With no keys it returns
     * an empty string, so a caller that appends "&field" needs at least one key.
     */
    private String spokenQuery(String... keys) throws Exception {
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            query.append(query.length() == 0 ? '?' : '&').append(key).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        return query.toString();
    }

    /** A spoken class's function entries (loader 58); kept for the header's next start. */
    private void loadSpokenFunctionEntries(TaskLoadResult r) throws Exception {
        String classId = String.valueOf(params.get("classId"));
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "class/extend" + spokenQuery("classId"))).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            com.quavivik.hjclass.model.ClassExtendModel.ClassExtendData data = new Gson().fromJson(root.get("data"),
                    com.quavivik.hjclass.model.ClassExtendModel.ClassExtendData.class);
            r.data = data.getModules();
            o.SpokenCacheStore.saveExtendList(classId, data.getModules());
            r.resultCode = 1;
        }
    }

    /** A spoken class's latest bulletin (loader 76), null when it has none; kept for the next start. */
    private void loadSpokenBulletin(TaskLoadResult r) throws Exception {
        String classId = String.valueOf(params.get("classId"));
        com.quavivik.hjclass.model.ClassPublicNoticeResponseModel model = new Gson().fromJson(
                HttpText.get(ApiUrls.API_URL + "class/notice" + spokenQuery("classId")), com.quavivik.hjclass.model.ClassPublicNoticeResponseModel.class);
        if (model.status == 0) {
            if (model.data != null && model.data.items != null && !model.data.items.isEmpty()) {
                r.data = model.data.items.get(0);
            }
            // The save runs even when data is null, which is the case for a class with no
            // bulletins.
            o.SpokenCacheStore.saveNotice(classId, (com.quavivik.hjclass.model.ClassPublicNoticeResponseModel.ClassPublicNotice) r.data);
            r.resultCode = 1;
        }
    }

    /** Ignores a recommended spoken task (loader 78). */
    private void ignoreSpokenTask(TaskLoadResult r) throws Exception {
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "spoken/task/ignore" + spokenQuery("taskId", "classId"))).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            r.resultCode = 1;
        }
    }

    /** Submits a finished spoken task (loader 81); data is the tree's progress when the server sends it. */
    private void submitSpokenTask(TaskLoadResult r) throws Exception {
        com.quavivik.hjclass.model.SpokenTaskSubmitResponseModel model = new Gson().fromJson(
                HttpText.get(ApiUrls.API_URL + "spoken/task/submit" + spokenQuery("taskId", "feedbackFinished")),
                com.quavivik.hjclass.model.SpokenTaskSubmitResponseModel.class);
        if (model.status == 0) {
            if (model.data != null) {
                // Only the tree info is taken from the answer; success needs status 0 alone, and
                // data stays null when the answer carries no data.
                r.data = model.data.treeInfo;
            }
            r.resultCode = 1;
        }
    }

    /**
     * A spoken class's base info and task list (loader 90), both kept for the next start. data is
     * always a SpokenClassBaseInfoAndTaskBean: without an answer it has no base info and no rows.
     */
    private void loadSpokenClassTasks(TaskLoadResult r) throws Exception {
        String classId = String.valueOf(params.get("classId"));
        JsonObject tasks = null;
        JsonObject info = null;
        // Both requests share one try, and base info goes first: if it throws, the task list is
        // never fetched, while a task-list failure still keeps the base info already fetched.
        try {
            info = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "spoken/class/baseinfo" + spokenQuery("classId"))).getAsJsonObject();
            tasks = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "spoken/class/tasks"
                    + spokenQuery("classId", "load_mode", "select_one_more"))).getAsJsonObject();
        } catch (Exception e) {
            AppLogger.w(TAG, "spoken tasks failed: " + e);
        }
        com.quavivik.hjclass.model.SpokenClassBaseInfoAndTaskBean bean = new com.quavivik.hjclass.model.SpokenClassBaseInfoAndTaskBean();
        // The task list is read before the base info because toBean replaces the whole bean, and
        // setting baseInfo first would lose it. Only the task list decides resultCode, so base
        // info alone still reports failure.
        if (tasks != null && tasks.get("status").getAsInt() == 0) {
            o.SpokenCacheStore.saveTasks(classId, tasks.get("data").toString());
            bean = o.SpokenCacheStore.toBean(new Gson().fromJson(tasks.get("data"),
                    com.quavivik.hjclass.model.SpokenTaskResponseModel.SpokenTaskResponseData.class));
            r.resultCode = 1;
        }
        if (info != null && info.get("status").getAsInt() == 0) {
            // The raw data JSON is cached as text rather than the parsed object.
            o.SpokenCacheStore.saveClassInfo(classId, info.get("data").toString());
            bean.baseInfo = new Gson().fromJson(info.get("data"),
                    com.quavivik.hjclass.model.SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo.class);
        }
        r.data = bean;
    }

    /**
     * A spoken class's basic lessons at its current level (loader 75), fetched by the class home so
     * that its lesson list opens with them.
     */
    private void loadSpokenLessons(TaskLoadResult r) throws Exception {
        String classId = String.valueOf(params.get("classId"));
        // spokenQuery with one key always starts with "?", so "&type=basic" can be appended
        // directly; the lessons are then cached under the type "basic".
        com.quavivik.hjclass.model.SpokenBaseAndInterestLessonModel model = new Gson().fromJson(
                HttpText.get(ApiUrls.API_URL + "spoken/lessons" + spokenQuery("classId") + "&type=basic"),
                com.quavivik.hjclass.model.SpokenBaseAndInterestLessonModel.class);
        if (model.status == 0 && model.data != null) {
            com.quavivik.hjclass.model.SpokenBaseAndInterestLessonUIBean bean = new com.quavivik.hjclass.model.SpokenBaseAndInterestLessonUIBean();
            bean.tip = model.data.tip;
            bean.baseAndInterestLessonList = model.data.lessons;
            common.SpokenLessonCache.saveLessons(classId, "basic", bean);
            r.data = bean;
            r.resultCode = 1;
        }
    }

    /** A live lesson's or stage test's reservation detail (loader 87), with its replay's local download state. */
    private void loadLiveLessonDetail(TaskLoadResult r) throws Exception {
        // reservation_id is always in the query; stageTestId is added only when stage_test_id is
        // set.
        String query = "?reservationId=" + URLEncoder.encode(String.valueOf(params.get("reservation_id")), "UTF-8");
        if (params.get("stage_test_id") != null) {
            query += "&stageTestId=" + URLEncoder.encode(String.valueOf(params.get("stage_test_id")), "UTF-8");
        }
        com.quavivik.hjclass.model.SpokenLiveLessonDetailResponseModel model = new Gson().fromJson(
                HttpText.get(ApiUrls.API_URL + "spoken/reservation/detail" + query),
                com.quavivik.hjclass.model.SpokenLiveLessonDetailResponseModel.class);
        if (model.status == 0 && model.data != null) {
            // Only a positive ocsLessonId is looked up. Its download record is keyed by the
            // detail's class id and that id as text, and when there is no record the server's
            // values stay.
            if (model.data.ocsLessonId > 0) {
                com.quavivik.hjclass.model.ClassDownloadModel download = o.ClassDownloadHelper.getDownloadModel(model.data.classId, String.valueOf(model.data.ocsLessonId));
                if (download != null) {
                    model.data.downloadStatus = o.DownloadStatusUtils.convertStatus(download.downloadStatus);
                    model.data.downloadProgress = download.progress;
                }
            }
            r.data = model.data;
            r.resultCode = 1;
        }
    }

    /** Cancels a live lesson's reservation (loader 88); on failure data is the server's message. */
    private void cancelLiveLesson(TaskLoadResult r) throws Exception {
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "spoken/reservation/cancel?classId="
                + URLEncoder.encode(String.valueOf(params.get("classId")), "UTF-8")
                + "&lessonId=" + URLEncoder.encode(String.valueOf(params.get("lessonId")), "UTF-8")
                + "&reservationId=" + URLEncoder.encode(String.valueOf(params.get("reservation_id")), "UTF-8"))).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            r.resultCode = 1;
        } else if (root.has("message")) {
            r.data = root.get("message").getAsString();
        }
    }

    /** A spoken class's base info for its lesson list (loader 77), kept for the next start. */
    private void loadSpokenClassInfo(TaskLoadResult r) throws Exception {
        String classId = String.valueOf(params.get("classId"));
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "spoken/class/baseinfo" + spokenQuery("classId"))).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            // The raw data JSON is cached through the same saveClassInfo call that loader 90 uses.
            o.SpokenCacheStore.saveClassInfo(classId, root.get("data").toString());
            r.data = new Gson().fromJson(root.get("data"), com.quavivik.hjclass.model.SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo.class);
            r.resultCode = 1;
        }
    }

    /** Which lesson tabs a level of a spoken class has (loader 83); the highest level's are kept. */
    private void loadSpokenLessonTab(TaskLoadResult r) throws Exception {
        String classId = String.valueOf(params.get("classId"));
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "spoken/lessontab" + spokenQuery("classId", "level"))).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            // The tab is cached only when need_cache_data is Boolean.TRUE; any other level is
            // delivered without touching the cache.
            if (Boolean.TRUE.equals(params.get("need_cache_data"))) {
                common.SpokenCacheHelper.saveLessonTab(classId, root.get("data").toString());
            }
            r.data = new Gson().fromJson(root.get("data"), com.quavivik.hjclass.model.SpokenLessonTabResponseModel.SpokenLessonTab.class);
            r.resultCode = 1;
        }
    }

    /** The stage tests of a spoken class's level (loader 84); the highest level's are kept. */
    private void loadSpokenTestLessons(TaskLoadResult r) throws Exception {
        com.quavivik.hjclass.model.SpokenStageLessonResponseModel model = new Gson().fromJson(
                HttpText.get(ApiUrls.API_URL + "spoken/lessons/test" + spokenQuery("classId", "level")),
                com.quavivik.hjclass.model.SpokenStageLessonResponseModel.class);
        if (model.status == 0) {
            java.util.List<com.quavivik.hjclass.model.SpokenStageLessonResponseModel.SpokenStageLesson> lessons =
                    model.data == null ? null : model.data.testLessons;
            if (Boolean.TRUE.equals(params.get("need_cache_data"))) {
                common.SpokenLessonCache.saveExamLessons(String.valueOf(params.get("classId")), lessons);
            }
            r.data = lessons;
            r.resultCode = 1;
        }
    }

    /** The basic or interest lessons of a spoken class's level (loader 85); the highest level's are kept. */
    private void loadSpokenLevelLessons(TaskLoadResult r) throws Exception {
        com.quavivik.hjclass.model.SpokenBaseAndInterestLessonModel model = new Gson().fromJson(
                HttpText.get(ApiUrls.API_URL + "spoken/lessons" + spokenQuery("classId", "type", "level")),
                com.quavivik.hjclass.model.SpokenBaseAndInterestLessonModel.class);
        if (model.status == 0) {
            // A status-0 answer without data still succeeds, with an empty UI bean whose tip and
            // list are left unset.
            com.quavivik.hjclass.model.SpokenBaseAndInterestLessonUIBean bean = new com.quavivik.hjclass.model.SpokenBaseAndInterestLessonUIBean();
            if (model.data != null) {
                bean.tip = model.data.tip;
                bean.baseAndInterestLessonList = model.data.lessons;
            }
            if (Boolean.TRUE.equals(params.get("need_cache_data"))) {
                // The cache slot is chosen by the class id and the text of the type parameter.
                common.SpokenLessonCache.saveLessons(String.valueOf(params.get("classId")), String.valueOf(params.get("type")), bean);
            }
            r.data = bean;
            r.resultCode = 1;
        }
    }

    /** A spoken lesson's reservation week from start_time to end_time (loader 91): name, points, periods, each day's state. */
    private void loadSpokenReserveWeek(TaskLoadResult r) throws Exception {
        // start_time and end_time go into the query unencoded; data is the whole week view model.
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "spoken/reserve/week?classId="
                + URLEncoder.encode(String.valueOf(params.get("classId")), "UTF-8")
                + "&lessonId=" + URLEncoder.encode(String.valueOf(params.get("lessonId")), "UTF-8")
                + "&startTime=" + params.get("start_time") + "&endTime=" + params.get("end_time"))).getAsJsonObject();
        if (root.get("status").getAsInt() == 0) {
            r.data = new Gson().fromJson(root.get("data"), o.ReserveViewModel.class);
            r.resultCode = 1;
        }
    }

    /** One day's bookable half hours of a spoken lesson with the teachers free then (loader 92). */
    private void loadSpokenReserveList(TaskLoadResult r) throws Exception {
        JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "spoken/reserve/list?classId="
                + URLEncoder.encode(String.valueOf(params.get("classId")), "UTF-8")
                + "&lessonId=" + URLEncoder.encode(String.valueOf(params.get("lessonId")), "UTF-8")
                + "&date=" + params.get("reserve_date"))).getAsJsonObject();
        // data is a typed list of half-hour slots; a non-zero status leaves it null and the result
        // code unchanged.
        if (root.get("status").getAsInt() == 0) {
            r.data = new Gson().fromJson(root.get("data"), new com.google.gson.reflect.TypeToken<java.util.List<
                    com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum>>() {
            }.getType());
            r.resultCode = 1;
        }
    }
}
