package o;

/** EventBus event: lesson progress was synced to the server. */
public class LessonProgressSyncEvent {
}
