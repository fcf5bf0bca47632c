package common;

/** EventBus event: the lesson player pauses at playPosition (ms). */
public class LessonPauseEvent {
    public final String userId;
    public final String classId;
    public final String lessonId;
    public final int playPosition;

    public LessonPauseEvent(String userId, String classId, String lessonId, int playPosition) {
        this.userId = userId;
        this.classId = classId;
        this.lessonId = lessonId;
        this.playPosition = playPosition;
    }
}
