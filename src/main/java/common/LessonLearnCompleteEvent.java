package common;

/** EventBus event: the lesson player reports a lesson learned to its end. */
public class LessonLearnCompleteEvent {
    public final String userId;
    public final String classId;
    public final String lessonId;

    public LessonLearnCompleteEvent(String userId, String classId, String lessonId) {
        this.userId = userId;
        this.classId = classId;
        this.lessonId = lessonId;
    }
}
