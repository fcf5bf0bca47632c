package o;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.hjclass.MainApplication;

/** What the smart-class (学习系统) screens keep per user and class, in SharedPreferences. */
public final class LearningSystemCache {
    private static final String PREFS = "learning_system_cache";

    private LearningSystemCache() {
    }

    private static SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records that the class's task data was asked for (state "1") by this user. */
    public static void markRequested(String userId, String classId, String state) {
        prefs().edit().putString("requested_" + userId + "_" + classId, state).apply();
    }

    /** The state markRequested recorded, null when none. */
    public static String getRequested(String userId, String classId) {
        return prefs().getString("requested_" + userId + "_" + classId, null);
    }
}
