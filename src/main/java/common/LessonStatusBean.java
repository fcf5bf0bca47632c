package common;

import android.database.Cursor;

import com.quavivik.hjclass.db.ClassPorvider;

import com.quavivik.hjclass.model.ClassDownloadModel;

import java.util.Hashtable;

import o.ClassDownloadHelper;

/**
 * The local download state of a class's lessons for a user: a lesson's status is its download
 * record's status code (190 waiting, 192 downloading, 193 paused, 305 done, ...), or 0 when it was
 * never downloaded; an unpublished (draft) lesson is -6.
 */
public class LessonStatusBean {

    private final String classId;
    private final String userId;

    public LessonStatusBean(String classId, String userId) {
        this.classId = classId;
        this.userId = userId;
    }

    /** The status of the lesson on the cursor's current row. */
    public int getLessonStatus(Cursor lessonRow, String userId) {
        if ("true".equalsIgnoreCase(lessonRow.getString(lessonRow.getColumnIndex("is_draft")))) {
            return -6;
        }
        String lessonId = lessonRow.getString(lessonRow.getColumnIndex("lesson_id"));
        ClassDownloadModel model = ClassDownloadHelper.getDownloadModel(userId, classId, lessonId);
        if (model == null || model.downloadStatus == null) {
            return 0;
        }
        try {
            return Integer.parseInt(model.downloadStatus);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The download status of the lesson with this task key (classId_lessonId); 0 when none. */
    public int getLessonStatus(String key) {
        ClassDownloadModel model = ClassDownloadHelper.getDownloadModel(userId, DownloadHelper.getClassIdFromTaskId(key),
                key.substring(key.indexOf('_') + 1));
        if (model == null || model.downloadStatus == null) {
            return 0;
        }
        try {
            return Integer.parseInt(model.downloadStatus);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Percent downloaded of the lesson with this task key (classId_lessonId); 0 when none. */
    public int getProgress(String key) {
        String lessonId = key.substring(key.indexOf('_') + 1);
        ClassDownloadModel model = ClassDownloadHelper.getDownloadModel(userId, DownloadHelper.getClassIdFromTaskId(key), lessonId);
        return model == null ? 0 : model.progress;
    }

    /**
     * The lesson's state as the legacy lesson list (LessonListPullActivity) reads it: -4 never
     * downloaded, 0 waiting or downloading, -5 paused, -8 failed (these three offer a download),
     * -2 unpacking, -1 downloaded, -6 unpublished.
     */
    public int getStatus(Cursor lessonRow, String userId) {
        return getStatus(getLessonStatus(lessonRow, userId));
    }

    /** The list's state (as getStatus above) for a lesson's database status (as getLessonStatus gives it). */
    public static int getStatus(int status) {
        switch (status) {
            case -6:
                return -6;
            case 0:
                return -4;
            case 190:
            case 191:
            case 192:
                return 0;
            case 193:
            case 203:
                return -5;
            case 196:
                return -8;
            case 200:
            case 305:
                return -1;
            default:
                return -2;
        }
    }

    /** The counts below are read from the database on each call; there is nothing cached to renew. */
    public void refresh() {
    }

    public void reset() {
    }

    private int count(String sql) {
        Cursor cursor = ClassPorvider.getInstance().rawQuery(sql, new String[]{userId, classId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Lessons of the class with any local download record (there is something to delete). */
    public int getDeletableCount() {
        return count("select count(*) from tclass_download where user_id=? and class_id=?");
    }

    /** Lessons waiting or downloading (status 190 to 193). */
    public int getDownloadingCount() {
        return count("select count(*) from tclass_download where user_id=? and class_id=? and download_status between 190 and 193");
    }

    /** Lessons of the class with no download record. */
    public int getNotDownloadedCount() {
        return count("select count(*) from tlesson_info l where l.user_id=? and l.class_id=? and not exists "
                + "(select 1 from tclass_download d where d.user_id=l.user_id and d.class_id=l.class_id and d.lesson_id=l.lesson_id)");
    }

    /** Every lesson of the class downloaded (305); true for a class without lessons. */
    public boolean isAllDownloaded() {
        return count("select count(*) from tlesson_info l where l.user_id=? and l.class_id=? and not exists "
                + "(select 1 from tclass_download d where d.user_id=l.user_id and d.class_id=l.class_id and d.lesson_id=l.lesson_id "
                + "and d.download_status=305)") == 0;
    }

    /** The downloading lessons (status 190 to 193) by lesson id, with their status. */
    public Hashtable<String, Integer> getDownloadingLessons() {
        Hashtable<String, Integer> lessons = new Hashtable<>();
        Cursor cursor = ClassPorvider.getInstance().rawQuery(
                "select lesson_id, download_status from tclass_download where user_id=? and class_id=? and download_status between 190 and 193",
                new String[]{userId, classId});
        try {
            while (cursor.moveToNext()) {
                lessons.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return lessons;
    }
}
