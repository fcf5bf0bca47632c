package o;

/** Keys of the study-home caches in CacheStore, per account. */
public final class CacheKeys {

    private CacheKeys() {
    }

    /** The study-home structure (card list) JSON. */
    public static String homeKey() {
        return "study_structure_" + AccountManager2.getUserId();
    }

    /** One card's JSON. */
    public static String cardKey(String cardType) {
        return "study_card_" + cardType + "_" + AccountManager2.getUserId();
    }

    /** The first page of the info flow. */
    public static String infoFlowKey() {
        return "study_info_flow_" + AccountManager2.getUserId();
    }

    /** The class-select centre's tag bar (user labels and picture ad). */
    public static String userLabelKey(String userId) {
        return "class_select_center_labels_" + userId;
    }

    /** The dsp id of the class-select centre's top quick entry ("0" for none). */
    public static String quickEntryDspIdKey(String userId) {
        return "class_select_center_quick_entry_" + userId;
    }

    /** Whether the user has studied a lesson to its end at least once. */
    public static String getFirstStudyKey(String userId) {
        return "first_study_" + userId;
    }

    /** The user's last unfinished lesson progress (an empty record once a lesson is finished). */
    public static String getLessonRecordKey(String userId) {
        return "lesson_record_" + userId;
    }

    /** Whether the class has study progress. */
    public static String getClassProgressKey(String classId) {
        return "class_progress_" + classId;
    }

    /** Whether the last lesson learned was the first learned in the class. */
    public static String getFirstLearnKey(String classId) {
        return "class_first_learn_" + classId;
    }
}
