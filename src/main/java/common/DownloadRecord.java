package common;

import android.content.Context;
import android.database.Cursor;

/** Reads one field of a user's lesson download row (ClassProviderUris.DOWNLOAD_URI). */
public class DownloadRecord {

    /** The field's text, or "" where there is no row. */
    public static String queryDownloadRecord(Context context, String column, String classId, String lessonId,
                                             String userId) {
        try (Cursor c = context.getContentResolver().query(ClassProviderUris.DOWNLOAD_URI, new String[]{column},
                "user_id=? and class_id=? and lesson_id=?", new String[]{userId, classId, lessonId}, null)) {
            if (c == null || !c.moveToFirst() || c.isNull(0)) {
                return "";
            }
            return c.getString(0);
        }
    }

    /** The field as a number, or 0 where there is no row. */
    public static int queryStatus(Context context, String column, String classId, String lessonId, String userId) {
        String value = queryDownloadRecord(context, column, classId, lessonId, userId);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
