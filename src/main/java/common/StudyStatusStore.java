/*
 * Records the last lesson a user studied in a class as a single row per class and user, updating
 * that row or adding it when there is none.
 */
package common;

import android.content.ContentValues;
import android.content.Context;

import com.quavivik.hjclass.db.ClassPorvider;

/** The user's last studied lesson of a class, kept in the study-info table (tstudy_info). */
public final class StudyStatusStore {

    private StudyStatusStore() {
    }

    public static void save(Context context, String classId, String lessonId, String lessonNum, String lessonName, String studyTime) {
        // The row is keyed by the class together with the signed-in user, so each user keeps their
        // own last lesson per class.
        String userId = UserHelper.getUserId(context);
        ContentValues values = new ContentValues();
        values.put("class_id", classId);
        values.put("user_id", userId);
        values.put("lesson_id", lessonId);
        values.put("last_study_num", lessonNum);
        values.put("last_study_name", lessonName);
        values.put("last_study_time", studyTime);
        ClassPorvider provider = new ClassPorvider();
        String[] args = {classId, userId};
        // A count of 0 means no row exists yet (the first save for this class and user), so the
        // same values are inserted instead.
        if (provider.update(ClassProviderUris.STUDY_INFO_URI, values, "class_id=? and user_id=?", args) == 0) {
            provider.insert(ClassProviderUris.STUDY_INFO_URI, values);
        }
    }
}
