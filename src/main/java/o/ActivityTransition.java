package o;

import android.app.Activity;

/** The slides of a screen opening another and of going back. */
public final class ActivityTransition {

    private ActivityTransition() {
    }

    public static void playForwardTransition(Activity activity) {
        ActivityAnimator.playEnterAnimation(activity);
    }

    public static void playBackTransition(Activity activity) {
        ActivityAnimator.playExitAnimation(activity);
    }
}
