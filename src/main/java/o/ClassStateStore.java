package o;

import com.quavivik.hjclass.adapter.model.StudyMyCoursesBean;

/** Class state kept on the device, and the study home's "my courses" card data. */
public final class ClassStateStore {

    private ClassStateStore() {
    }

    /** The "my courses" card data: the bean when it lists classes, else null. */
    public static Object toCourseCardData(StudyMyCoursesBean bean) {
        if (bean == null || bean.getClassRecommendList() == null) {
            return null;
        }
        return bean;
    }

    /** The user's row of a class in the class table (tclass). */
    public static android.database.Cursor query(String userId, String classId) {
        return new com.quavivik.hjclass.db.ClassPorvider().query(common.MessageContract.CLASS_URI, null,
                "class_id=? and user_id=?", new String[]{classId, userId}, null);
    }

    /** Writes the class's fields (as the class index answer gives them) into the user's row, added when the class is not on the device yet. */
    public static int update(String userId, String classId, android.content.ContentValues values) {
        values.put("class_id", classId);
        values.put("user_id", userId);
        saveClassInfo(userId, new android.content.ContentValues[]{values});
        return 1;
    }

    /** Stores the class's end date (as the server's expiry date gives it) in the user's row. */
    public static int setClassEndTime(String userId, String classId, String endTime) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("class_end_time", endTime);
        return update(userId, classId, values);
    }

    /** Stores the user's class rows: each updates the row of its class_id, or is added. */
    public static void saveClassInfo(String userId, android.content.ContentValues[] rows) {
        com.quavivik.hjclass.db.ClassPorvider provider = new com.quavivik.hjclass.db.ClassPorvider();
        for (android.content.ContentValues row : rows) {
            String classId = row.getAsString("class_id");
            if (provider.update(common.MessageContract.CLASS_URI, row, "class_id=? and user_id=?", new String[]{classId, userId}) == 0) {
                provider.insert(common.MessageContract.CLASS_URI, row);
            }
        }
    }

    public static com.quavivik.hjclass.db.model.ClassAdditionalInfo getAdditionalInfo(String userId, String classId) {
        return com.quavivik.hjclass.db.model.ClassAdditionalInfo.find(userId, classId);
    }

    /** How many classes the user has on the device (0 for none): a user with classes is past the class centre. */
    public static int getUserStatus(String userId) {
        android.database.Cursor c = new com.quavivik.hjclass.db.ClassPorvider().query(common.MessageContract.CLASS_URI, null,
                "user_id=?", new String[]{userId}, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Whether the class's courseware stays after it ends (stored with the class by its home loader). */
    public static boolean isCoursewareNeverExpire(String userId, String classId) {
        com.quavivik.hjclass.db.model.ClassAdditionalInfo info = getAdditionalInfo(userId, classId);
        return info != null && info.getData();
    }

    private static android.content.SharedPreferences playerPrefs() {
        return com.quavivik.hjclass.MainApplication.getContext().getSharedPreferences("player", android.content.Context.MODE_PRIVATE);
    }

    /** The player's selected-word state for the user's class ("" when never set). */
    public static String getPlayerState(String userId, String classId) {
        return playerPrefs().getString("selected_word_" + userId + "_" + classId, "");
    }

    /** Whether the player shows the barrage in the user's class (on unless turned off). */
    public static boolean isBarrageEnabled(String userId, String classId) {
        return playerPrefs().getBoolean("barrage_" + userId + "_" + classId, true);
    }

    /** The class's validity mark on its tool tab shows until the user opened the validity info once. */
    public static boolean isValidityIconVisible(String userId, String classId) {
        return !AppPreferences.getInstance(AppContextProvider.getContext())
                .getBoolean("validity_info_seen_" + userId + "_" + classId, false);
    }

    public static void setValidityInfoSeen(String userId, String classId) {
        AppPreferences.getInstance(AppContextProvider.getContext()).putBoolean("validity_info_seen_" + userId + "_" + classId, true);
    }

    /** The user has made the class's study plan (the pre-test dialog's last step). */
    public static void setPlanDone(String userId, String classId, boolean done) {
        AppPreferences.getInstance(AppContextProvider.getContext()).putBoolean("plan_done_" + userId + "_" + classId, done);
    }

    /** The user is done with the class's pre-test (made or let go). */
    public static void setPreTestFinished(AccountManager2 account, String classId, boolean finished) {
        AppPreferences.getInstance(AppContextProvider.getContext())
                .putBoolean("pre_test_finished_" + AccountManager2.getUserId() + "_" + classId, finished);
    }
}
