package common;

import android.content.Context;
import android.content.SharedPreferences;

/** Today's punch (daily check-in) state of a class, as the lesson list reports it: "0" none, "1" may punch, "2" punched. */
public final class DailyResetHandler {

    private DailyResetHandler() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("class_punch", Context.MODE_PRIVATE);
    }

    public static void resetPunch(Context context, String classId, String state) {
        prefs(context).edit().putString(classId, state).apply();
    }

    public static void markPunchable(Context context, String classId) {
        resetPunch(context, classId, "1");
    }

    public static void markPunched(Context context, String classId) {
        resetPunch(context, classId, "2");
    }
}
