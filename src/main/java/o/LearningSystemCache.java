package o;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.hjclass.MainApplication;

/** What the smart-class (学习系统) screens keep per user and class, in SharedPreferences. */
public final class LearningSystemCache {
    private static final String PREFS = "learning_system_cache";

    private LearningSystemCache() {
    }

    private static SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records that the class's task data was asked for (state "1") by this user. */
    public static void markRequested(String userId, String classId, String state) {
        prefs().edit().putString("requested_" + userId + "_" + classId, state).apply();
    }

    /** The state markRequested recorded, null when none. */
    public static String getRequested(String userId, String classId) {
        return prefs().getString("requested_" + userId + "_" + classId, null);
    }

    /** "1" once the user's class outline was synced with the server (loader 52), else "0". */
    public static String getSyncState(AccountManager2 account, String classId) {
        return prefs().getString("sync_" + AccountManager2.getUserId() + "_" + classId, "0");
    }

    public static void setSyncState(String classId, String state) {
        prefs().edit().putString("sync_" + AccountManager2.getUserId() + "_" + classId, state).apply();
    }

    /** Whether the user left the unit open; open when never set. */
    public static boolean isUnitExpanded(String classId, String unitId) {
        return prefs().getBoolean("unit_expand_" + AccountManager2.getUserId() + "_" + classId + "_" + unitId, true);
    }

    public static void saveUnitExpandState(AccountManager2 account, String classId, String unitId, boolean expand) {
        prefs().edit().putBoolean("unit_expand_" + AccountManager2.getUserId() + "_" + classId + "_" + unitId, expand).apply();
    }

    /** Keeps the class's lesson list for the user (see getCachedLessonBean) and when it was kept. */
    public static void saveLessonBean(String classId, com.quavivik.hjclass.model.LearningSystemLessonBean bean) {
        CacheStore.putObject("lesson_list_" + AccountManager2.getUserId() + "_" + classId, bean);
        AppPreferences.getInstance(MainApplication.getContext())
                .putLong(PreferenceKeys.getLessonCacheKey(AccountManager2.getInstance(), classId), System.currentTimeMillis());
    }

    public static com.quavivik.hjclass.model.LearningSystemLessonBean getCachedLessonBean(AccountManager2 account, String classId) {
        Object bean = CacheStore.getObject("lesson_list_" + AccountManager2.getUserId() + "_" + classId);
        return bean instanceof com.quavivik.hjclass.model.LearningSystemLessonBean
                ? (com.quavivik.hjclass.model.LearningSystemLessonBean) bean : null;
    }

    /** The class's pre-test page, as the lesson list last brought it. */
    public static void savePreTestUrl(String classId, String url) {
        prefs().edit().putString("pre_test_" + AccountManager2.getUserId() + "_" + classId, url).apply();
    }

    public static String getPreTestUrl(AccountManager2 account, String classId) {
        return prefs().getString("pre_test_" + AccountManager2.getUserId() + "_" + classId, null);
    }

    /** The user went on without the class's pre-test (the smart-class click prompt). */
    public static void markPreTestSkipped(String classId) {
        prefs().edit().putBoolean("pre_test_skipped_" + AccountManager2.getUserId() + "_" + classId, true).apply();
    }

    public static boolean isPreTestSkipped(String classId) {
        return prefs().getBoolean("pre_test_skipped_" + AccountManager2.getUserId() + "_" + classId, false);
    }

    /** A task the server can't see done (words, review, scheme page) counts as done once opened. */
    public static void recordItemOpened(com.quavivik.hjclass.model.LearningSystemItemBean item) {
        item.setTaskFinished(true);
        prefs().edit().putBoolean("opened_" + AccountManager2.getUserId() + "_" + item.getTaskItemId(), true).apply();
    }

    public static boolean isItemOpened(com.quavivik.hjclass.model.LearningSystemItemBean item) {
        return prefs().getBoolean("opened_" + AccountManager2.getUserId() + "_" + item.getTaskItemId(), false);
    }

    /** Keeps a v4 lesson list (unit type "3" standard, "2" intelligent) for the user. */
    public static void saveLessonBean(String classId, String unitType, com.quavivik.hjclass.model.LearningSystemLessonBean bean) {
        CacheStore.putObject("lesson_list_" + unitType + "_" + AccountManager2.getUserId() + "_" + classId, bean);
    }

    private static com.quavivik.hjclass.model.LearningSystemLessonBean getLessonBean(String classId, String unitType) {
        Object bean = CacheStore.getObject("lesson_list_" + unitType + "_" + AccountManager2.getUserId() + "_" + classId);
        return bean instanceof com.quavivik.hjclass.model.LearningSystemLessonBean
                ? (com.quavivik.hjclass.model.LearningSystemLessonBean) bean : null;
    }

    /** The kept standard list (lesson type 2, unit type "3"). */
    public static com.quavivik.hjclass.model.LearningSystemLessonBean getLessonFromCacheType2(AccountManager2 account, String classId) {
        return getLessonBean(classId, "3");
    }

    /** The kept intelligent list (lesson type 3, unit type "2"). */
    public static com.quavivik.hjclass.model.LearningSystemLessonBean getLessonFromCacheType3(AccountManager2 account, String classId) {
        return getLessonBean(classId, "2");
    }

    /** Whether a v4 lesson list of the class was kept for the user. */
    public static boolean isCached(String classId) {
        return getLessonBean(classId, "3") != null || getLessonBean(classId, "2") != null;
    }

    /** The intelligent list's tip, as the lesson list last brought it. */
    public static void saveIntelligentTip(String classId, String tip) {
        prefs().edit().putString("intelligent_tip_" + AccountManager2.getUserId() + "_" + classId, tip).apply();
    }

    public static String getIntelligentTip(AccountManager2 account, String classId) {
        return prefs().getString("intelligent_tip_" + AccountManager2.getUserId() + "_" + classId, null);
    }
    /** Keeps a day's task list of the class (day yyyy-MM-dd) as the server sent it. */
    public static void saveTaskList(String classId, String date,
                                    com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassTaskModel model) {
        prefs().edit().putString("task_list_" + AccountManager2.getUserId() + "_" + classId + "_" + date,
                new com.google.gson.Gson().toJson(model)).apply();
    }

    /**
     * The kept day as rows: the schedule card (unless closed or dismissed), the stage tests, then
     * each lesson (a section row, done when all its tasks are) followed by its tasks; a task counts as done when the server says so (status "1") or once
     * opened (updateTaskStatus). Null when the day was not kept.
     */
    public static TaskUIBean loadTaskList(String classId, String date, boolean withOpened) {
        String json = prefs().getString("task_list_" + AccountManager2.getUserId() + "_" + classId + "_" + date, null);
        if (json == null) {
            return null;
        }
        com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassTaskModel model = new com.google.gson.Gson()
                .fromJson(json, com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassTaskModel.class);
        TaskUIBean ui = new TaskUIBean();
        ui.taskList = new java.util.ArrayList<>();
        ui.allDone = model.isFinished;
        ui.submitId = model.taskId;
        if (model.scheduleCard != null && !model.scheduleCard.close
                && !prefs().getBoolean("card_dismissed_" + AccountManager2.getUserId() + "_" + classId + "_" + date + "_"
                + model.scheduleCard.cardId, false)) {
            ui.card = model.scheduleCard;
            ui.taskList.add(model.scheduleCard);
        }
        if (model.stageTests != null) {
            ui.taskList.addAll(model.stageTests);
        }
        if (model.taskItems != null) {
            for (com.quavivik.hjclass.model.LearningSystemClassTaskModel.LearningSystemClassTaskItem lesson : model.taskItems) {
                if (lesson.getTaskDetail() == null) {
                    continue;
                }
                com.quavivik.hjclass.model.LearningSystemSectionBean section = new com.quavivik.hjclass.model.LearningSystemSectionBean();
                section.setClassId(classId);
                section.setNodeType("0");
                section.setSectionType(lesson.getLessonType());
                section.setSectionId(lesson.getLessonId());
                section.setSectionName(lesson.getLessonName());
                section.setTaskItems(new java.util.ArrayList<com.quavivik.hjclass.model.LearningSystemItemBean>());
                ui.taskList.add(section);
                boolean sectionDone = true;
                for (com.quavivik.hjclass.model.LearningSystemClassTaskModel.LearningSystemClassTaskItemDetail d : lesson.getTaskDetail()) {
                    com.quavivik.hjclass.model.LearningSystemItemBean item = new com.quavivik.hjclass.model.LearningSystemItemBean();
                    item.setClassId(classId);
                    item.setUnitId(lesson.getUnitId());
                    item.setSectionId(lesson.getLessonId());
                    item.setPackageType(lesson.getPackageType());
                    item.setPackageId(lesson.getPackageGroupId());
                    item.setTaskId(d.getTaskId());
                    item.setTaskItemId(d.getTaskId());
                    item.setTaskType(d.getTaskType());
                    item.setTaskName(d.getTaskName());
                    item.setTaskLink(d.getTaskLink());
                    item.setTaskKey(d.getTaskKey());
                    item.setTaskSummary(d.getTaskContent());
                    item.setContentId(d.getTaskContentId());
                    item.setComplexity(d.getComplexity());
                    item.setReservationInfo(d.getReservationInfo());
                    item.setEnabled(true);
                    item.setTaskFinished("1".equals(d.getTaskStatus()) || (withOpened && isItemOpened(item)));
                    section.getTaskItems().add(item);
                    sectionDone &= item.isTaskFinished();
                    ui.taskList.add(item);
                }
                section.setTaskFinished(sectionDone);
            }
        }
        return ui;
    }

    /** The user closed the day's schedule card; it stays away for that day. */
    public static void dismissCard(String classId, String date, String cardId) {
        prefs().edit().putBoolean("card_dismissed_" + AccountManager2.getUserId() + "_" + classId + "_" + date + "_" + cardId,
                true).apply();
    }

    /** A task's state as the user moved it; 6 (opened) counts it done, see recordItemOpened. */
    public static void updateTaskStatus(com.quavivik.hjclass.model.LearningSystemItemBean item, int status) {
        if (status == 6) {
            recordItemOpened(item);
        }
    }

    /** Whether the class is one of the user's online classes: the class list the app keeps gives it a course type. */
    public static boolean isOnlineClass(String userId, String classId) {
        return common.CourseTypeProvider.getCourseType(classId) != 0;
    }

    /** The user's pre-test state of the class, as markRequested keeps it ("2": the pre-test was skipped). */
    public static void put(String userId, String classId, String state) {
        markRequested(userId, classId, state);
    }

    /** The user's learning mode of the class ("2": going on without the pre-test). */
    public static void saveLearningMode(AccountManager2 account, String classId, String mode) {
        prefs().edit().putString("learning_mode_" + AccountManager2.getUserId() + "_" + classId, mode).apply();
    }

    /** The smart-class home's last batch of tasks, its completion and the classmates who finished (shown first on the next visit). */
    public static void saveTaskData(String userId, String classId, com.quavivik.hjclass.model.LearningSystemTaskBean tasks,
                                    com.quavivik.hjclass.model.LearningSystemClassTaskCompleteModel complete,
                                    com.quavivik.hjclass.adapter.model.FinishedTaskClassMatesEntity mates) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        prefs().edit().putString("tasks_" + userId + "_" + classId, tasks == null ? null : gson.toJson(tasks))
                .putString("tasks_complete_" + userId + "_" + classId, complete == null ? null : gson.toJson(complete))
                .putString("tasks_mates_" + userId + "_" + classId, mates == null ? null : gson.toJson(mates)).apply();
    }

    /** The page of all the class's lessons that the task list's see-all button opens, as the task list last gave it. */
    public static void saveSeeAllUrl(String userId, String classId, String url) {
        prefs().edit().putString("see_all_url_" + userId + "_" + classId, url).apply();
    }

    public static String getSeeAllUrl(String userId, String classId) {
        return prefs().getString("see_all_url_" + userId + "_" + classId, null);
    }

    public static com.quavivik.hjclass.model.LearningSystemTaskBean getTaskBean(String userId, String classId) {
        String json = prefs().getString("tasks_" + userId + "_" + classId, null);
        return json == null ? null : com.quavivik.hjclass.task.BusinessLoader.nodeGson().fromJson(json, com.quavivik.hjclass.model.LearningSystemTaskBean.class);
    }

    public static com.quavivik.hjclass.model.LearningSystemClassTaskCompleteModel getTaskCompleteModel(String userId, String classId) {
        String json = prefs().getString("tasks_complete_" + userId + "_" + classId, null);
        return json == null ? null : new com.google.gson.Gson().fromJson(json, com.quavivik.hjclass.model.LearningSystemClassTaskCompleteModel.class);
    }

    public static com.quavivik.hjclass.adapter.model.FinishedTaskClassMatesEntity getFinishedTaskClassMates(String userId, String classId) {
        String json = prefs().getString("tasks_mates_" + userId + "_" + classId, null);
        return json == null ? null : new com.google.gson.Gson().fromJson(json, com.quavivik.hjclass.adapter.model.FinishedTaskClassMatesEntity.class);
    }
}
