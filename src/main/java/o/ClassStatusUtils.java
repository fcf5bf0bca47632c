package o;

import java.util.List;

/** A class's local state for a user: 1 when some of its lessons are downloaded, else 0. */
public final class ClassStatusUtils {

    private ClassStatusUtils() {
    }

    public static int getClassStatus(String classId, String userId) {
        List<String> downloaded = ClassDownloadHelper.getDownloadLessons(userId, classId);
        return downloaded.isEmpty() ? 0 : 1;
    }
}
