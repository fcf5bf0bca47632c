/*
 * Keeps one ActivityHelper per activity in a static map: from() creates it lazily, and release()
 * removes it. Both methods lock on the class.
 */
package common;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/** Per-activity helper state, dropped with release() when the activity is destroyed. */
public class ActivityHelper {

    private static final Map<Activity, ActivityHelper> HELPERS = new WeakHashMap<>();
    private final Activity activity;

    private ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static synchronized ActivityHelper from(Activity activity) {
        // A second call with the same activity returns the stored helper instead of a new one.
        ActivityHelper h = HELPERS.get(activity);
        if (h == null) {
            h = new ActivityHelper(activity);
            HELPERS.put(activity, h);
        }
        return h;
    }

    public void release() {
        synchronized (ActivityHelper.class) {
            HELPERS.remove(activity);
        }
    }
}
