package common;

import java.io.File;

import com.quavivik.hjclass.MainApplication;

/** Where a downloaded lesson lies: files/hjclass/CLASS/LESSON, as the lesson downloads write it. */
public final class LessonPathUtils {

    private LessonPathUtils() {
    }

    public static String getClassDir(String classId) {
        return new File(MainApplication.getContext().getFilesDir(), "hjclass/" + classId).getPath();
    }

    public static String getLessonDir(String lessonId) {
        return lessonId;
    }
}
