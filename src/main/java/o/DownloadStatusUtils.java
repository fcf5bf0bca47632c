package o;

/**
 * Download-status and score strings as stored in the database and sent by the server.
 */
public final class DownloadStatusUtils {

    private DownloadStatusUtils() {
    }

    /** The stored download status as a number; 0 (not downloaded) when it is empty or not a number. */
    public static int convertStatus(String status) {
        try {
            return Integer.parseInt(status.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A score string as a float; -9.999999E06F when it does not parse. */
    public static float parseScore(String score) {
        try {
            return Float.parseFloat(score.trim());
        } catch (RuntimeException e) {
            return -9.999999E06F;
        }
    }
    /** The stored download status as a number (0 when empty); same as convertStatus. */
    public static int normalizeStatus(String status) {
        return convertStatus(status);
    }

    /** A class id string as a number, 0 when it is not one. */
    public static int parseClassId(String classId) {
        return convertStatus(classId);
    }

    /** A type number sent as text; -1 when it is missing or not a number. */
    public static int parseType(String type) {
        try {
            return Integer.parseInt(type.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The download group of a class or lesson: its numeric id (0 when it is none). */
    public static int getDownloadGroupId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The download key of a class: its numeric id (0 when it is none). */
    public static int getClassKey(String classId) {
        return getDownloadGroupId(classId);
    }

    /** The download key of a lesson: its numeric id (0 when it is none). */
    public static int getLessonKey(String lessonId) {
        return getDownloadGroupId(lessonId);
    }

    /** A number kept as text (a size in bytes); 0 when empty or not a number. */
    public static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** An id kept as text as a number; 0 when it is none. */
    public static int parseId(String id) {
        return (int) toLong(id);
    }
}
