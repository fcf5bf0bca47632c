package o;

import android.database.Cursor;

import com.quavivik.hjclass.adapter.model.ClassModel;

/** A user's stored class (a row of tclass) as a ClassModel.ClassDetail. */
public final class ClassDetailHelper {

    private ClassDetailHelper() {
    }

    /** Null when the user (account: the user id) has no row for the class. */
    public static ClassModel.ClassDetail getClassDetail(String account, String classId) {
        return ClassDetailDao.getClassDetail(account, classId);
    }

    /** The class of the cursor's current row; the columns a row lacks keep their defaults. */
    public static ClassModel.ClassDetail parseClassDetail(Cursor c) {
        ClassModel.ClassDetail d = new ClassModel.ClassDetail();
        d.class_id = c.getInt(c.getColumnIndex("class_id"));
        d.class_key = text(c, "class_key");
        d.class_name = text(c, "class_name");
        d.class_short_name = text(c, "class_short_name");
        d.class_kind = number(c, "class_kind");
        d.class_reserve_type = number(c, "class_reserve_type");
        d.is_leave = "true".equals(text(c, "is_leave"));
        d.class_is_exp = "true".equals(text(c, "is_exp_class"));
        d.class_open_time = text(c, "class_open_time");
        d.class_begin_time = text(c, "class_begin_time");
        d.class_end_time = text(c, "class_end_time");
        d.class_valid_date = number(c, "class_valid_date");
        d.total_lesson_num = number(c, "total_lesson_num");
        d.long_time_class = "true".equals(text(c, "long_time_class"));
        return d;
    }

    private static String text(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static int number(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getInt(i);
    }
}
