package o;

import android.app.Activity;

/** The transition of a live screen that closes or has just started another. */
public final class ActivityCloser {
    private ActivityCloser() {
    }

    /** After finish(): the screen slides out to the right. */
    public static void close(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** Finishes the screen, which slides out to the right. */
    public static void finishWithTransition(Activity activity) {
        activity.finish();
        close(activity);
    }

    /** After startActivity(): the new screen slides in from the right over this one. */
    public static void afterStartActivity(Activity activity) {
        activity.overridePendingTransition(com.quavivik.hjclass.R.anim.cc_core_base_slide_right_in,
                com.quavivik.hjclass.R.anim.cc_core_base_slide_remain);
    }
}
