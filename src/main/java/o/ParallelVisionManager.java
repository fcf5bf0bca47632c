package o;

import android.content.Context;

/** The "parallel vision" setting of the live room (video and courseware side by side in portrait), kept in the preferences. */
public final class ParallelVisionManager {
    public static final ParallelVisionManager instance = new ParallelVisionManager();
    private static final String PREFS = "live_settings";
    private static final String KEY = "parallel_vision";

    private ParallelVisionManager() {
    }

    public boolean isParallelVisionEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public void setParallelVisionEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, enabled).apply();
    }
}
