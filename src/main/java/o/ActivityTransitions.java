package o;

import android.app.Activity;

/** The screen change animation: none beyond the system's. */
public final class ActivityTransitions {
    private ActivityTransitions() {
    }

    public static void applyAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
