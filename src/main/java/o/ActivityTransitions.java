package o;

import android.app.Activity;

/** The screen change animation: none beyond the system's. */
public final class ActivityTransitions {
    private ActivityTransitions() {
    }

    public static void applyAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** A screen opens over this one. */
    public static void forwardTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /** Back to the screen before. */
    public static void backTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    /** The screen closes. */
    public static void finishTransition(Activity activity) {
        backTransition(activity);
    }
}
