/*
 * Holds two static helpers that colour the window's system bars; compat also sets the status bar's
 * icon shade.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/** Colours the status and navigation bars. */
public class StatusBarCompat {

    public static void compat(Activity activity, int color, boolean isDarkTheme) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // isDarkTheme true adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons suited to
        // a light bar; false clears it. Every other flag already set is kept.
        flags = isDarkTheme ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }
}
