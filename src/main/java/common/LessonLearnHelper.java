/*
 * After a lesson is learned, counts the user's lesson rows for the class and how many are marked
 * studied. It writes the whole-number percentage to the class row of the same user and class.
 */
package common;

import android.content.ContentValues;
import android.database.Cursor;

import com.quavivik.hjclass.MainApplication;

/** After a lesson is learned: the class's study progress (percent of its lessons studied) in tclass. */
public final class LessonLearnHelper {

    private LessonLearnHelper() {
    }

    public static void onLessonLearned(String userId, String classId, String lessonId) {
        int total = 0;
        int studied = 0;
        try (Cursor c = MainApplication.getContext().getContentResolver().query(ClassDbUris.LESSON_CONTENT_URI,
                new String[]{"is_study"}, "class_id=? and user_id=?", new String[]{classId, userId}, null)) {
            while (c != null && c.moveToNext()) {
                total++;
                if ("true".equals(c.getString(0))) {
                    studied++;
                }
            }
        }
        // No lesson rows for this class and user: the class's progress is left as it was, and
        // dividing by zero is avoided.
        if (total == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        // Integer division rounds down. For example, 3 studied of 7 gives 300 / 7 = 42, stored as
        // the text "42".
        values.put("class_study_progress", String.valueOf(studied * 100 / total));
        MainApplication.getContext().getContentResolver().update(ClassProviderUris.CLASS_URI, values,
                "class_id=? and user_id=?", new String[]{classId, userId});
    }
}
