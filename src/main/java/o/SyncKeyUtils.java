package o;

/** The key a lesson's study events are synced under: its class and lesson ids. */
public final class SyncKeyUtils {
    private SyncKeyUtils() {
    }

    public static String buildKey(String classId, String lessonId) {
        return classId + "_" + lessonId;
    }
}
