package common;

import android.content.Context;

import o.AppContextProvider;

/** The last punch answer (the task-card JSON) per user, so the punch dialog can show it again. */
public final class PunchCache {

    private static final PunchCache INSTANCE = new PunchCache();

    public static PunchCache getInstance() {
        return INSTANCE;
    }

    private static android.content.SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences("punch_cache", Context.MODE_PRIVATE);
    }

    public void savePunchData(String json, String userId) {
        prefs().edit().putString(userId, json).apply();
    }

    /** The user's last punch answer, null when there is none. */
    public String getPunchData(String userId) {
        return prefs().getString(userId, null);
    }
}
