package common;

import android.database.Cursor;

import com.quavivik.hjclass.model.ClassDownloadModel;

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
}
