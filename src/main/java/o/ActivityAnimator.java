package o;

import android.app.Activity;

/** The slide used when a screen opens another. */
public final class ActivityAnimator {

    private ActivityAnimator() {
    }

    public static void applyTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /** The slide of a screen coming in from the right. */
    public static void slideIn(Activity activity) {
        applyTransition(activity);
    }

    /** The slide of a screen going out to the right. */
    public static void slideOut(Activity activity) {
        playExitAnimation(activity);
    }

    /** The slide of a screen that closes. */
    public static void playExitAnimation(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /** The slide of a screen that has finished. */
    public static void finishAnimated(Activity activity) {
        playExitAnimation(activity);
    }

    /** The transition of a screen that opens. */
    public static void enter(Activity activity) {
        applyTransition(activity);
    }

    /** The transition of a screen that opens from a list. */
    public static void applyEnterAnimation(Activity activity) {
        applyTransition(activity);
    }

    /** The transition of a screen that closes. */
    public static void applyExitAnimation(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** The slide of a screen that opens (the intro screens' names for it). */
    public static void applyForwardAnimation(Activity activity) {
        applyTransition(activity);
    }

    public static void applyActivityAnimation(Activity activity) {
        applyTransition(activity);
    }

    public static void playEnterAnimation(Activity activity) {
        applyTransition(activity);
    }

    /** The slide of a screen that closes. */
    public static void applyBackAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    /** The slide of a screen that opens another. */
    public static void enterAnimation(Activity activity) {
        applyTransition(activity);
    }

    /** The slide of a screen that closes. */
    public static void exitAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    /** A dialog closing over a screen fades; only a screen (not the application) can animate. */
    public static void animateDialogClose(android.content.Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** The Q&A tabs (all, my questions, my answers, featured): which one the user turned to, as a BI event. */
    public static void animateTab0(Activity activity) {
        trackTab(activity, 0);
    }

    public static void animateTab1(Activity activity) {
        trackTab(activity, 1);
    }

    public static void animateTab2(Activity activity) {
        trackTab(activity, 2);
    }

    public static void animateTab3(Activity activity) {
        trackTab(activity, 3);
    }

    private static void trackTab(Activity activity, int tab) {
        com.quavivik.bi.utils.BIUtils.onEvent(activity, "question_answer_tab", new String[]{"tab"}, new String[]{String.valueOf(tab)});
    }

    /** A question's thread opens. */
    public static void animateOpenDetail(Activity activity) {
        playEnterAnimation(activity);
    }

    /** The slide of a screen that the my-class page opens. */
    public static void playTransition(Activity activity) {
        applyTransition(activity);
    }
}
