package o;

import android.database.Cursor;

import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.model.ClassDownloadModel;

/** The local download records of lessons (table tclass_download), per user, class and lesson. */
public final class ClassDownloadHelper {
    private ClassDownloadHelper() {
    }

    /** The current user's record, or null when the lesson was never downloaded. */
    public static ClassDownloadModel getDownloadModel(String classId, String lessonId) {
        return getDownloadModel(AccountManager2.getUserId(), classId, lessonId);
    }

    public static ClassDownloadModel getDownloadModel(String userId, String classId, String lessonId) {
        Cursor cursor = ClassPorvider.getInstance().rawQuery(
                "select download_status, downloaded_size, file_size from tclass_download where user_id=? and class_id=? and lesson_id=?",
                new String[]{userId, classId, lessonId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ClassDownloadModel model = new ClassDownloadModel();
            model.downloadStatus = cursor.getString(0);
            model.downloadedSize = cursor.getLong(1);
            model.fileSize = cursor.getLong(2);
            model.progress = ClassHomepageUtils.calcProgress(model.downloadedSize, model.fileSize);
            return model;
        } finally {
            cursor.close();
        }
    }

    /** The ids of the user's downloaded (305) lessons of the class. */
    public static java.util.List<String> getDownloadLessons(String userId, String classId) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        Cursor cursor = ClassPorvider.getInstance().rawQuery(
                "select lesson_id from tclass_download where user_id=? and class_id=? and download_status=305",
                new String[]{userId, classId});
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /** How many download records the account has for the lesson of the download group (class). */
    public static int getLessonDownloadedCount(AccountManager2 account, String groupId, String lessonId) {
        Cursor cursor = ClassPorvider.getInstance().rawQuery(
                "select count(*) from tclass_download where user_id=? and class_id=? and lesson_id=?",
                new String[]{AccountManager2.getUserId(), groupId, lessonId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
