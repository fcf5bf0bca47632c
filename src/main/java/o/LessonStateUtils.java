package o;

/** Rules on a lesson's publish state. */
public final class LessonStateUtils {
    private LessonStateUtils() {
    }

    /** Only a published lesson (state 1) can be chosen. */
    public static boolean isSelectable(int publishState) {
        return publishState == 1;
    }
}
