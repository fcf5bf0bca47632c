/*
 * Reads and sets flags in the "guide" preferences file; a key never set reads as unshown, and
 * nothing here clears a flag once set.
 */
package common;

import android.content.Context;

/** Which one-time guides the learner has already seen (SharedPreferences "guide"). */
public final class GuideUtils {
    private GuideUtils() {
    }

    public static boolean isGuideShown(String key, Context context) {
        return context.getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setGuideShown(String key, Context context) {
        context.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }
}
