package common;

/** EventBus event: the lesson player failed, with its message. */
public class LessonPlayErrorEvent {
    public final String userId;
    public final String classId;
    public final String lessonId;
    public final String message;

    public LessonPlayErrorEvent(String userId, String classId, String lessonId, String message) {
        this.userId = userId;
        this.classId = classId;
        this.lessonId = lessonId;
        this.message = message;
    }
}
