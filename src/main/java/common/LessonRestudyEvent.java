package common;

/** EventBus event: the learner starts the lesson over from its summary page. */
public class LessonRestudyEvent {
}
