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
}
