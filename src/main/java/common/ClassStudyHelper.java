package common;

import android.content.ContentValues;

import com.quavivik.hjclass.MainApplication;

/** Marks the user's stored class (tclass) as studied once a lesson of it is learned. */
public final class ClassStudyHelper {

    private ClassStudyHelper() {
    }

    public static void setClassStudied(String userId, String classId) {
        ContentValues values = new ContentValues();
        values.put("is_study", "true");
        MainApplication.getContext().getContentResolver().update(ClassProviderUris.CLASS_URI, values,
                "class_id=? and user_id=?", new String[]{classId, userId});
    }
}
