package common;

import android.content.ContentValues;
import android.database.Cursor;

import com.quavivik.hjclass.MainApplication;

/** Study records of the lesson player in the provider (tlesson_info, tstudy_record). */
public final class LessonRecordHelper {

    private LessonRecordHelper() {
    }

    /** Keeps the lesson's courseware entrance address on its lesson row. */
    public static void saveCoursewareUrl(String userId, String lessonId, String url) {
        ContentValues values = new ContentValues();
        values.put("download_url", url);
        MainApplication.getContext().getContentResolver().update(ClassDbUris.LESSON_CONTENT_URI, values,
                "lesson_id=? and user_id=?", new String[]{lessonId, userId});
    }

    /** How many lessons of the class the user has studied to the end. */
    public static int getFirstLearnCount(String userId, String classId) {
        try (Cursor c = MainApplication.getContext().getContentResolver().query(ClassDbUris.STUDY_RECORD_URI,
                new String[]{"lesson_id"}, "user_id=? and class_id=? and (study_sign=1 or study_sign='true')",
                new String[]{userId, classId}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }
}
