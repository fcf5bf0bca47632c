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

    /** States and counts are kept per user: the signed-in user's key for a class id or a day, "userId_key". */
    private static String userKey(Context context, String key) {
        return UserHelper.getUserId(context) + "_" + key;
    }

    public static void resetPunch(Context context, String classId, String state) {
        prefs(context).edit().putString(userKey(context, classId), state).apply();
    }

    public static void markPunchable(Context context, String classId) {
        resetPunch(context, classId, "1");
    }

    public static void markPunched(Context context, String classId) {
        resetPunch(context, classId, "2");
    }

    public static boolean isPunchAvailable(Context context, String classId) {
        return "1".equals(prefs(context).getString(userKey(context, classId), "0"));
    }

    /** A punch of the class today: the class is punched, and today's punch count goes up by one. */
    public static void recordPunch(Context context, String classId) {
        markPunched(context, classId);
        String today = "count_" + userKey(context, o.DateUtils.getToday());
        prefs(context).edit().putInt(today, prefs(context).getInt(today, 0) + 1).apply();
    }

    /** How many classes the signed-in user punched today. */
    public static int getPunchCount(Context context) {
        return prefs(context).getInt("count_" + userKey(context, o.DateUtils.getToday()), 0);
    }

    /** A new day: every class's punch state of yesterday is dropped (the counts are kept by day). */
    public static void handleReset(Context context) {
        SharedPreferences.Editor e = prefs(context).edit();
        for (String key : prefs(context).getAll().keySet()) {
            if (!key.startsWith("count_")) {
                e.remove(key);
            }
        }
        e.apply();
    }
}
