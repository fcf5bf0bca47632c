package common;

import android.database.Cursor;

import com.quavivik.hjclass.adapter.model.LessonModel;

/** Reads lesson rows (tlesson_info, joined with their download row) into LessonModel. */
public final class ClassDetailLoader {

    private ClassDetailLoader() {
    }

    private static String text(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static int number(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getInt(i);
    }

    public static LessonModel fromCursor(Cursor c) {
        LessonModel lesson = new LessonModel();
        lesson.id = number(c, "_id");
        lesson.lesson_id = number(c, "lesson_id");
        lesson.lesson_name = text(c, "lesson_name");
        lesson.lesson_type = number(c, "lesson_type");
        lesson.lesson_play_time = number(c, "lesson_play_time");
        lesson.is_draft = text(c, "is_draft");
        lesson.is_leave = text(c, "is_leave");
        lesson.is_lock = text(c, "is_lock");
        lesson.is_study = text(c, "is_study");
        lesson.courseware_id = text(c, "courseware_id");
        lesson.ocs_id = text(c, "ocs_id");
        lesson.ocs_version = text(c, "ocs_version");
        return lesson;
    }

    /** The user's stored lesson row; null when there is none. */
    public static LessonModel getLessonModel(String userId, String lessonId) {
        try (Cursor c = com.quavivik.hjclass.MainApplication.getContext().getContentResolver().query(
                common.ClassProviderUris.LESSON_URI, null, "lesson_id=? and user_id=?", new String[]{lessonId, userId}, null)) {
            return c != null && c.moveToFirst() ? fromCursor(c) : null;
        }
    }

    /** The lesson's is_lock as stored in its lesson row for the user; "0" (unlocked) where there is none. */
    public static String getLockState(String lessonId, String userId) {
        try (Cursor c = com.quavivik.hjclass.MainApplication.getContext().getContentResolver().query(
                common.ClassProviderUris.LESSON_URI, new String[]{"is_lock"}, "lesson_id=? and user_id=?",
                new String[]{lessonId, userId}, null)) {
            if (c == null || !c.moveToFirst() || c.isNull(0)) {
                return "0";
            }
            return c.getString(0);
        }
    }

    /** The user's stored class (tclass row); null when there is none. */
    public static com.quavivik.hjclass.adapter.model.ClassModel.ClassDetail loadClassDetail(String userId, int classId) {
        return o.ClassDetailHelper.getClassDetail(userId, String.valueOf(classId));
    }
}
