package o;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Toast;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.db.ClassPorvider;

import common.ToastUtils;
import common.UserHelper;

/**
 * The class whose questions and answers are open (recorded when the class's Q&A opens), and
 * whether that class is still valid for the user: its row in the user's classes, not past its end.
 */
public final class ClassStatistics {
    private static String pendingClassId;

    private ClassStatistics() {
    }

    public static void recordPageView(String classId) {
        pendingClassId = classId;
    }

    public static String getPendingClassId() {
        return pendingClassId;
    }

    /** The user has the class, and its end time (if it has one) is not past. */
    public static boolean isClassValid(String classId) {
        Cursor c = new ClassPorvider().rawQuery("select class_end_time from tclass where class_id=? and user_id=?",
                new String[]{classId, UserHelper.getUserId()});
        try {
            if (!c.moveToFirst()) {
                return false;
            }
            long end = DateUtils.parseTime(c.getString(0));
            return end < 0 || end > System.currentTimeMillis();
        } finally {
            c.close();
        }
    }

    /** Says that the class has ended and no more can be posted in it. */
    public static void handleInvalidClass(Activity activity, String classId) {
        ToastUtils.makeText(activity, R.string.prompt_class_expired_no_reply, Toast.LENGTH_LONG).show();
    }
}
