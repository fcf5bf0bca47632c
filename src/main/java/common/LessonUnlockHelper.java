package common;

import android.content.ContentValues;
import android.database.Cursor;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.db.ClassPorvider;

/** Unlocks the lesson after a learned one: the class's lesson with the next lesson_num. */
public final class LessonUnlockHelper {

    private LessonUnlockHelper() {
    }

    /** The next lesson's number in the class, or -1 when the lesson is unknown or the last one. */
    public static int findNextLessonIndex(String userId, String classId, String lessonId) {
        try (Cursor c = new ClassPorvider().rawQuery("select lesson_num from tlesson_info where class_id=? and user_id=?"
                + " and lesson_num > (select lesson_num from tlesson_info where lesson_id=? and user_id=?) order by lesson_num limit 1",
                new String[]{classId, userId, lessonId, userId})) {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    public static void unlockLesson(String userId, String classId, int lessonNum) {
        ContentValues values = new ContentValues();
        values.put("is_lock", "false");
        MainApplication.getContext().getContentResolver().update(ClassDbUris.LESSON_CONTENT_URI, values,
                "class_id=? and user_id=? and lesson_num=?", new String[]{classId, userId, String.valueOf(lessonNum)});
    }
}
