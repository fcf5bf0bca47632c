package common;

import android.app.Activity;

import com.quavivik.bi.utils.BIUtils;

/** Screen change animations and the share event of a screen. */
public final class ActivityTransitionUtils {
    private ActivityTransitionUtils() {
    }

    /** The leaving screen slides out to the right. */
    public static void exitTransition(Activity activity) {
        activity.overridePendingTransition(com.quavivik.hjclass.R.anim.cc_core_base_slide_remain,
                com.quavivik.hjclass.R.anim.cc_core_base_slide_right_out);
    }

    /** The next screen slides in from the right over this one. */
    public static void enterAnimation(Activity activity) {
        activity.overridePendingTransition(com.quavivik.hjclass.R.anim.cc_core_base_slide_right_in,
                com.quavivik.hjclass.R.anim.cc_core_base_slide_remain);
    }

    /** A closing screen slides out to the right. */
    public static void finishAnimation(Activity activity) {
        exitTransition(activity);
    }

    /** The next screen slides in from the right over this one. */
    public static void applyEnterTransition(Activity activity) {
        enterAnimation(activity);
    }

    /** A screen that opens another slides the next one in. */
    public static void applyTransition(Activity activity) {
        enterAnimation(activity);
    }

    /** A closing screen slides out to the right. */
    public static void applyExitTransition(Activity activity) {
        exitTransition(activity);
    }

    /** Records that the screen's content was shared, under the screen's name. */
    public static void trackShare(Activity activity) {
        BIUtils.onEvent(activity, "share", new String[]{"page"}, new String[]{activity.getClass().getSimpleName()});
    }
}
