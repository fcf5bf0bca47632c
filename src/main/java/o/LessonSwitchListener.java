package o;

/** The host of the v4 lesson lists switches between the standard and the intelligent list. */
public interface LessonSwitchListener {
    void switchToStandardLesson();

    void switchToIntelligentLesson();
}
