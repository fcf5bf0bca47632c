package o;

/** Key of the exam/graduation-date popup state, one per user and class. */
public final class ExamStateKeys {
    private ExamStateKeys() {
    }

    public static String buildKey(String userId, String classId) {
        return "exam_time_state_" + userId + "_" + classId;
    }

    /** Whether the class's announcement is shown on the smart-class home. */
    public static String classAnnounceKey(String classId) {
        return "class_announce_" + classId;
    }
}
