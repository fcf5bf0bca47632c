package o;

import android.app.Activity;

/** The transition of a screen that closes and hands over to another. */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static void navigate(Activity activity) {
        ActivityAnimator.applyTransition(activity);
    }

    /** The slide of a screen that closes. */
    public static void finishAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** The slide of a screen that closes. */
    public static void finishTransition(Activity activity) {
        finishAnimation(activity);
    }

    /** The slide of a screen that closes. */
    public static void navigateBack(Activity activity) {
        finishAnimation(activity);
    }

    /** The slide of a screen that closes. */
    public static void exitAnimation(Activity activity) {
        finishAnimation(activity);
    }

    /** The slide of a screen that closes and leaves the home screen in front. */
    public static void backToHome(Activity activity) {
        finishAnimation(activity);
    }
}
