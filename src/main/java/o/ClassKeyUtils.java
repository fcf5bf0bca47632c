package o;

/** The key a class's own stored flags go under. */
public final class ClassKeyUtils {

    private ClassKeyUtils() {
    }

    public static String toKey(String classId) {
        return "class_" + classId;
    }
}
