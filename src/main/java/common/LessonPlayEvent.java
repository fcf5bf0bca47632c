package common;

/** EventBus event: the lesson player starts playing at playPosition (ms). */
public class LessonPlayEvent {
    public final String userId;
    public final String classId;
    public final String lessonId;
    public final int playPosition;

    public LessonPlayEvent(String userId, String classId, String lessonId, int playPosition) {
        this.userId = userId;
        this.classId = classId;
        this.lessonId = lessonId;
        this.playPosition = playPosition;
    }
}
