package o;

import android.app.Activity;

/** The transition of a screen that closes and hands over to another. */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static void navigate(Activity activity) {
        ActivityAnimator.applyTransition(activity);
    }
}
