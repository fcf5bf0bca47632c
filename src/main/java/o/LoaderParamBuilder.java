package o;

import com.quavivik.hjclass.adapter.model.MarkLabel;

import java.util.HashMap;

/** The parameter maps that screens hand to BusinessLoader (under "loader_parameter"). */
public final class LoaderParamBuilder {

    private LoaderParamBuilder() {
    }

    /** The study-home structure; load_mode 3 first load, 1 pull-to-refresh. */
    public static HashMap<String, Object> forStructure(int loadMode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("load_mode", loadMode);
        return map;
    }

    /** The interest labels to submit; "1" when the user came from the study home. */
    public static HashMap<String, Object> build(MarkLabel label, String fromStudyIndex) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mark_label", label);
        map.put("from_study_index", fromStudyIndex);
        return map;
    }

    /** One class's ability radar (loader 62); load_mode 3 first load, 4 refresh. */
    public static HashMap<String, Object> build(String classId, int loadMode) {
        HashMap<String, Object> map = forClass(classId);
        map.put("load_mode", loadMode);
        return map;
    }

    /** One study-home card. */
    public static HashMap<String, Object> forCard(String cardId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cardId", cardId);
        return map;
    }

    /** One page of the study-home info flow. */
    public static HashMap<String, Object> forInformationFlow(String cardId, int pageIndex, int pageSize, int loadMode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cardId", cardId);
        map.put("page", pageIndex);
        map.put("limit", pageSize);
        map.put("load_mode", loadMode);
        return map;
    }

    /** One class: its task data. */
    public static HashMap<String, Object> forClass(String classId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("classId", classId);
        return map;
    }

    /** The study report of the class list ("0": the user's whole report). */
    public static HashMap<String, Object> buildClassReportParams(String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("report_type", type);
        return map;
    }

    /** A spoken lesson's reservation with a teacher from startTime to endTime (loader 86). */
    public static HashMap<String, Object> buildReservationParams(String classId, String lessonId, String teacherId, String startTime, String endTime) {
        HashMap<String, Object> map = forClass(classId);
        map.put("lessonId", lessonId);
        map.put("teacherId", teacherId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        return map;
    }

    /** A learning-system class's lesson list; load_mode 3 first load, 1 pull to refresh, 4 quiet refresh. */
    public static HashMap<String, Object> buildLessonParams(int loadMode, String classId) {
        HashMap<String, Object> map = forClass(classId);
        map.put("load_mode", loadMode);
        return map;
    }

    /** The link of a test item that came without one. */
    public static HashMap<String, Object> buildPaperParams(com.quavivik.hjclass.model.LearningSystemItemBean item) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("section_item_bean", item);
        return map;
    }

    /** A spoken class's base info and tasks (loader 90); select_one_more asks for one more lesson. */
    public static HashMap<String, Object> buildTaskParams(int loadMode, String classId, boolean selectOneMore) {
        HashMap<String, Object> map = forClass(classId);
        map.put("load_mode", loadMode);
        map.put("select_one_more", selectOneMore);
        return map;
    }

    /** Ignoring a recommended spoken task (loader 78). */
    public static HashMap<String, Object> buildIgnoreParams(String taskId, String classId) {
        HashMap<String, Object> map = forClass(classId);
        map.put("taskId", taskId);
        return map;
    }

    /** Submitting a spoken task (loader 81); feedbackFinished when its live lesson's feedback is done. */
    public static HashMap<String, Object> buildSubmitParams(String taskId, boolean feedbackFinished) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("feedbackFinished", feedbackFinished);
        return map;
    }

    /** A spoken class's basic lessons (loader 75), kept for its lesson list. */
    public static HashMap<String, Object> buildLessonParams(String classId) {
        return forClass(classId);
    }

    /** A live lesson's or stage test's reservation detail (loader 87); the stage test id may be null. */
    public static HashMap<String, Object> buildLessonDetailParams(int loadMode, String reservationId, String stageTestId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("load_mode", loadMode);
        map.put("reservation_id", reservationId);
        map.put("stage_test_id", stageTestId);
        return map;
    }

    /** Cancelling a live lesson's reservation (loader 88). */
    public static HashMap<String, Object> buildCancelReservationParams(String classId, String lessonId, String reservationId) {
        HashMap<String, Object> map = forClass(classId);
        map.put("lessonId", lessonId);
        map.put("reservation_id", reservationId);
        return map;
    }

    /**
     * A v4 lesson list (loader 70) in a loader Bundle: unit type "3" standard, "2" intelligent. An
     * open class's list is synced with the server (sync), which may answer with the pending pre-test.
     */
    public static android.os.Bundle buildLessonParams(int loadMode, String classId, String unitType,
                                                      boolean classIsOpen, boolean sync) {
        HashMap<String, Object> map = buildLessonParams(loadMode, classId);
        map.put("unit_type", unitType);
        map.put("sync", classIsOpen && sync);
        return toBundle(map);
    }

    /** The link of a test item that came without one (loader 68), in a loader Bundle. */
    public static android.os.Bundle buildPaperLinkParams(com.quavivik.hjclass.model.LearningSystemItemBean item) {
        return toBundle(buildPaperParams(item));
    }

    /**
     * The smart-class home's tasks (loader 70, unit type "0"): an open class syncs, and may get its
     * pending pre-test instead; pull_to_refresh "1" when the user asked for it.
     */
    public static HashMap<String, Object> buildTaskListParams(int loadMode, String classId, String unitType,
                                                              boolean classIsOpen, boolean sync, String pullToRefresh) {
        HashMap<String, Object> map = buildLessonParams(loadMode, classId);
        map.put("unit_type", unitType);
        map.put("sync", classIsOpen && sync);
        map.put("pull_to_refresh", pullToRefresh);
        return map;
    }

    /** The old smart-class fragment's task list (loader 52, unit type "0"; an open class syncs); ignoreCache "1" asks for a fresh batch. */
    public static HashMap<String, Object> forTaskList(String classId, String ignoreCache) {
        return buildTaskListParams(3, classId, "0", true, true, ignoreCache);
    }

    /** Submitting the class's finished tasks (loader 53). */
    public static HashMap<String, Object> forCommit(String classId) {
        return forClass(classId);
    }

    /** Skipping a stage pre-test (loader 69); the status asked for is handed back in the result. */
    public static HashMap<String, Object> buildSkipStageTestParams(String classId, String status, String stageTestId) {
        HashMap<String, Object> map = forClass(classId);
        map.put("stage_test_status", status);
        map.put("stage_test_id", stageTestId);
        return map;
    }

    private static android.os.Bundle toBundle(HashMap<String, Object> map) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("loader_parameter", map);
        return bundle;
    }
}
