/*
 * Reads download records from tclass_download through ClassPorvider's raw queries, keyed by user
 * id, class id and lesson id. The single-record lookups all end in one query that builds a
 * ClassDownloadModel. The list queries build download groups per class, lesson ids, or a count.
 * Several overloads take the user id from AccountManager2, either without arguments or from a
 * Context, and then delegate. Every query closes its cursor in a finally block.
 */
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
        // Takes the user id from AccountManager2 with no context and delegates to the three-id
        // lookup.
        return getDownloadModel(AccountManager2.getUserId(), classId, lessonId);
    }

    public static ClassDownloadModel getDownloadModel(String userId, String classId, String lessonId) {
        // Only the first matching row is read, so if the table held duplicate records for the same
        // user, class and lesson, the others are ignored.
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
            // Progress is derived by ClassHomepageUtils.calcProgress from the two sizes just read,
            // so it always matches the stored sizes at query time.
            model.progress = ClassHomepageUtils.calcProgress(model.downloadedSize, model.fileSize);
            return model;
        } finally {
            cursor.close();
        }
    }

    /** The account's lessons that LessonDownloadManager is downloading (waiting, running, paused, failed), grouped by class. */
    public static java.util.List<com.quavivik.hjclass.model.DownloadDataModel> getDownloadList(AccountManager2 account) {
        // LinkedHashMap keeps classes in the order of their first record; with "order by _id",
        // records (A,l1),(B,l2),(A,l3) become [A: l1, l3] and [B: l2].
        java.util.Map<String, com.quavivik.hjclass.model.DownloadDataModel> byClass = new java.util.LinkedHashMap<>();
        // Only rows with a null add_time and one of the four LessonDownloadManager statuses are
        // listed; the statuses are bound as strings to the four placeholders in the same order.
        Cursor cursor = ClassPorvider.getInstance().rawQuery(
                "select class_id, class_name, lesson_id, lesson_name, download_status, downloaded_size, file_size"
                        + " from tclass_download where user_id=? and add_time is null and download_status in (?,?,?,?) order by _id",
                new String[]{AccountManager2.getUserId(), String.valueOf(LessonDownloadManager.STATUS_WAITING),
                        String.valueOf(LessonDownloadManager.STATUS_RUNNING), String.valueOf(LessonDownloadManager.STATUS_PAUSED),
                        String.valueOf(LessonDownloadManager.STATUS_FAILED)});
        try {
            while (cursor.moveToNext()) {
                com.quavivik.hjclass.model.DownloadDataModel.LessonDownLoadFile file =
                        new com.quavivik.hjclass.model.DownloadDataModel.LessonDownLoadFile();
                file.classId = cursor.getString(0);
                file.className = cursor.getString(1);
                file.lessonId = cursor.getString(2);
                file.lessonName = cursor.getString(3);
                file.downloadStates = cursor.getInt(4);
                file.downLoadSize = cursor.getLong(5);
                file.fileSize = cursor.getLong(6);
                com.quavivik.hjclass.model.DownloadDataModel model = byClass.get(file.classId);
                // The first record seen for a class creates its group and supplies the class name;
                // later records only add lessons.
                if (model == null) {
                    model = new com.quavivik.hjclass.model.DownloadDataModel();
                    model.classId = file.classId;
                    model.className = file.className;
                    byClass.put(file.classId, model);
                }
                model.lessonFiles.add(file);
            }
        } finally {
            cursor.close();
        }
        // Returns a fresh list in the map's insertion order; no matching rows give an empty list.
        return new java.util.ArrayList<>(byClass.values());
    }

    /** The ids of the user's downloaded (305) lessons of the class. */
    public static java.util.List<String> getDownloadLessons(String userId, String classId) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        // Matches the literal status 305; rows in any other status are not returned.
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
            // count(*) yields one row even with no matches, so the result is 0 then; the 0
            // fallback covers a cursor with no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The signed-in user's record of the lesson, or null. */
    public static ClassDownloadModel getDownloadModel(android.content.Context context, String classId, String lessonId) {
        // The same lookup, but the user id comes from the given Context through AccountManager2.
        return getDownloadModel(AccountManager2.getUserId(context), classId, lessonId);
    }

    /** The signed-in user's download status of the lesson as a number, 0 when it was never downloaded. */
    public static int getDownloadProgress(android.content.Context context, String classId, String lessonId) {
        ClassDownloadModel model = getDownloadModel(context, classId, lessonId);
        // Despite the name, the result is the stored status converted by DownloadStatusUtils, not
        // a percentage; no record gives 0.
        return model == null ? 0 : DownloadStatusUtils.convertStatus(model.downloadStatus);
    }

    /** The user's record of the lesson (see getDownloadModel); null when never downloaded. */
    public static ClassDownloadModel getDownloadInfo(String userId, String classId, String lessonId) {
        return getDownloadModel(userId, classId, lessonId);
    }
}
