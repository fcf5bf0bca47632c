package common;

import android.content.Context;

import com.quavivik.bi.utils.BIUtils;

/** Counts a tap on a screen's close button (a BI event named after the screen). */
public final class ClickTracker {
    private ClickTracker() {
    }

    public static void track(Context context) {
        if (context != null) {
            BIUtils.onEvent(context, "close_click", new String[]{"page"}, new String[]{context.getClass().getSimpleName()});
        }
    }
}
