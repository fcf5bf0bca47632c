/*
 * Reads the one tclass row for a class and user through ClassPorvider's raw query, then copies its
 * eleven selected columns by position into a ClassModel.ClassDetail.
 */
package o;

import android.database.Cursor;
import android.text.TextUtils;

import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.db.ClassPorvider;

/** A user's stored class (table tclass) as a ClassModel.ClassDetail, for the class task home. */
public final class ClassDetailDao {
    private ClassDetailDao() {
    }

    /** Null when the user has no row for the class. */
    public static ClassModel.ClassDetail getClassDetail(String userId, String classId) {
        // An empty or null class id returns null without touching the database.
        if (TextUtils.isEmpty(classId)) {
            return null;
        }
        Cursor c = ClassPorvider.getInstance().rawQuery(
                "select class_id, class_key, class_name, class_short_name, class_kind, is_leave, class_open_time,"
                        + " class_begin_time, class_end_time, class_valid_date, class_reserve_type from tclass where class_id=? and user_id=?",
                new String[]{classId, userId});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ClassModel.ClassDetail d = new ClassModel.ClassDetail();
            // Column indexes follow the order of the select list, so adding or reordering a column
            // in the query means shifting every index below.
            d.class_id = c.getInt(0);
            d.class_key = c.getString(1);
            d.class_name = c.getString(2);
            d.class_short_name = c.getString(3);
            d.class_kind = c.getInt(4);
            // is_leave is stored as text; only exactly "true" gives true, and any other value,
            // null included, gives false.
            d.is_leave = "true".equals(c.getString(5));
            d.class_open_time = c.getString(6);
            d.class_begin_time = c.getString(7);
            d.class_end_time = c.getString(8);
            d.class_valid_date = c.getInt(9);
            d.class_reserve_type = c.getInt(10);
            return d;
        } finally {
            // The finally block also closes the cursor on the early return when no row matched.
            c.close();
        }
    }
}
