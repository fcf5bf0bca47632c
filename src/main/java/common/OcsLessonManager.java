package common;

import android.text.TextUtils;

import java.io.File;

/** OCS-version lessons: whether a lesson is one, and removing a downloaded lesson's files. */
public final class OcsLessonManager {
    private static final OcsLessonManager INSTANCE = new OcsLessonManager();

    private OcsLessonManager() {
    }

    public static OcsLessonManager getInstance() {
        return INSTANCE;
    }

    /** A lesson with an OCS version (not empty, not "0") is played from its ocs_id. */
    public static boolean isOcsVersion(String ocsVersion) {
        return !TextUtils.isEmpty(ocsVersion) && !"0".equals(ocsVersion);
    }

    /** Deletes the lesson's file or folder under its class folder. */
    public void deleteLesson(String classDir, String lessonDir) {
        delete(new File(classDir, lessonDir));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
