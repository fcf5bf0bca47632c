package o;

/** Asks the live-lesson home to show its list of finished lessons. */
public class JumpToLiveLessonFinishTabEvent {
}
