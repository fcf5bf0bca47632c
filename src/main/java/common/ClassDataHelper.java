package common;

import android.database.Cursor;

import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.db.ClassPorvider;

import o.AccountManager2;

/** The account's stored class row (table tclass) as a ClassModel.ClassDetail. */
public final class ClassDataHelper {
    private ClassDataHelper() {
    }

    /** Null when the user has no row for the class. */
    public static ClassModel.ClassDetail getClassDetail(AccountManager2 account, String classId) {
        Cursor c = ClassPorvider.getInstance().rawQuery(
                "select class_id, class_key, class_name, class_short_name, class_kind, is_leave, class_open_time,"
                        + " class_begin_time, class_end_time from tclass where class_id=? and user_id=?",
                new String[]{classId, AccountManager2.getUserId()});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ClassModel.ClassDetail d = new ClassModel.ClassDetail();
            d.class_id = c.getInt(0);
            d.class_key = c.getString(1);
            d.class_name = c.getString(2);
            d.class_short_name = c.getString(3);
            d.class_kind = c.getInt(4);
            d.is_leave = "true".equals(c.getString(5));
            d.class_open_time = c.getString(6);
            d.class_begin_time = c.getString(7);
            d.class_end_time = c.getString(8);
            return d;
        } finally {
            c.close();
        }
    }
}
