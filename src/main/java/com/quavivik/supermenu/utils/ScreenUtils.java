/*
 * Reads the platform's own navigation-bar resources by name. It answers false or 0 when the
 * resource is not defined.
 */
package com.quavivik.supermenu.utils;

import android.content.Context;
import android.content.res.Resources;

/** The navigation bar of the screen. */
public class ScreenUtils {

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no such resource exists, which is why that case is checked.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
