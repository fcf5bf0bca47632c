package shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.db.ClassPorvider;

import common.UserHelper;

/**
 * The "continue learning" prompt of the my-class page: the class the signed-in user studied last
 * (the newest row of the study-info table), prompted once per new study record.
 */
public final class ContinueLearnState {

    private ContinueLearnState() {
    }

    private static SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences("continue_learn", Context.MODE_PRIVATE);
    }

    /** The class id and study time of the newest study record, or null when there is none. */
    private static String[] last() {
        Context c = MainApplication.getContext();
        Cursor cursor = new ClassPorvider().rawQuery("select class_id, last_study_time from tstudy_info"
                + " where user_id=? order by last_study_time desc limit 1", new String[]{UserHelper.getUserId(c)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return new String[]{cursor.getString(0), cursor.getString(1)};
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getLastClassId() {
        String[] last = last();
        return last == null ? null : last[0];
    }

    /** Whether the newest study record has not been prompted yet. */
    public static boolean hasContinueLearn() {
        String[] last = last();
        return last != null && !(last[0] + "_" + last[1]).equals(prefs().getString("prompted", null));
    }

    /** The newest study record has been prompted. */
    public static void consume() {
        String[] last = last();
        if (last != null) {
            prefs().edit().putString("prompted", last[0] + "_" + last[1]).apply();
        }
    }
}
