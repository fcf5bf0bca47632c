package common;

import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

/** The enter and leave animations of the sheet-like screens. */
public final class ActivityTransition {

    private ActivityTransition() {
    }

    /** The slide of a screen that opens another. */
    public static void startAnimation(android.app.Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** The slide of a screen that comes in (same as startAnimation). */
    public static void applyEnter(android.app.Activity activity) {
        startAnimation(activity);
    }

    /** The slide of a screen that comes in (same as startAnimation). */
    public static void applyEnterTransition(android.app.Activity activity) {
        startAnimation(activity);
    }

    /** The slide of a screen that closes. */
    public static void applyExitTransition(android.app.Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** The slide of a screen that opens another (same as startAnimation). */
    public static void applyTransition(android.app.Activity activity) {
        startAnimation(activity);
    }

    /** A loading spinner: one turn about the view's centre every durationMs, repeated until cleared. */
    public static android.view.animation.Animation createLoadingAnimation(android.content.Context context, long durationMs) {
        android.view.animation.RotateAnimation turn = new android.view.animation.RotateAnimation(0, 360,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(durationMs);
        turn.setRepeatCount(android.view.animation.Animation.INFINITE);
        turn.setInterpolator(new android.view.animation.LinearInterpolator());
        return turn;
    }

    public static AlphaAnimation createAlphaAnimation(float from, float to, long durationMs) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(durationMs);
        animation.setFillAfter(true);
        return animation;
    }

    public static TranslateAnimation createTranslateAnimation(float fromX, float toX, float fromY, float toY, long durationMs) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(durationMs);
        animation.setFillAfter(true);
        return animation;
    }

    /** The slide of a screen that opens another (the category list's name for it). */
    public static void enterTransition(android.app.Activity activity) {
        startAnimation(activity);
    }

    /** The slide of a screen that closes. */
    public static void exitTransition(android.app.Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
