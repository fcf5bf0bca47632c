package common;

/** EventBus event: the lesson player plays to its end at playPosition (ms). */
public class LessonPlayCompleteEvent {
    public final String userId;
    public final String classId;
    public final String lessonId;
    public final int playPosition;

    public LessonPlayCompleteEvent(String userId, String classId, String lessonId, int playPosition) {
        this.userId = userId;
        this.classId = classId;
        this.lessonId = lessonId;
        this.playPosition = playPosition;
    }
}
