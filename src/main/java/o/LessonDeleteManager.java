/*
 * Deletes downloaded lessons of one class for the current user. For each lesson it first marks the
 * lesson in LessonDownloadManager, then deletes every file path recorded in tclass_download, then
 * deletes those rows. The callback runs once, on the calling thread, after all lessons.
 */
package o;

import android.database.Cursor;

import com.quavivik.hjclass.db.ClassPorvider;

import java.io.File;
import java.util.List;

import common.ClassProviderUris;

/** Deletes downloaded lessons: their files and their rows in tdownload, for the current user; a lesson still downloading stops. */
public final class LessonDeleteManager {
    private static final LessonDeleteManager INSTANCE = new LessonDeleteManager();

    public interface DeleteCallback {
        void onDeleted();
    }

    private LessonDeleteManager() {
    }

    public static LessonDeleteManager getInstance() {
        return INSTANCE;
    }

    public void deleteLessons(String classId, List<String> lessonIds, DeleteCallback callback) {
        String userId = AccountManager2.getUserId();
        ClassPorvider provider = ClassPorvider.getInstance();
        for (String lessonId : lessonIds) {
            // Marking the lesson first makes a queued download skip it and a running one stop at
            // its next read, without a failure report.
            LessonDownloadManager.forget(classId, lessonId);
            String[] args = {userId, classId, lessonId};
            Cursor cursor = provider.rawQuery(
                    "select file_path from tclass_download where user_id=? and class_id=? and lesson_id=?", args);
            try {
                // Several rows can match, and each non-null path is deleted. A file that fails to
                // delete is ignored.
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        new File(path).delete();
                    }
                }
            } finally {
                cursor.close();
            }
            // The rows go even when no file was found, with the same user, class and lesson
            // arguments as the query.
            provider.delete(ClassProviderUris.DOWNLOAD_URI, "user_id=? and class_id=? and lesson_id=?", args);
        }
        // This fires even for an empty lessonIds list.
        if (callback != null) {
            callback.onDeleted();
        }
    }

    /** Deletes one downloaded lesson of a download group (the class). */
    public void deleteLesson(int groupId, int lessonId, DeleteCallback callback) {
        // Converts the ids to strings: groupId 12 and lessonId 345 delete lesson "345" of class
        // "12".
        deleteLessons(String.valueOf(groupId), java.util.Collections.singletonList(String.valueOf(lessonId)), callback);
    }
}
