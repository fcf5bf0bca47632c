package com.quavivik.browser.base;

import android.app.Activity;

/** Base of the browser SDKs. */
public abstract class BaseHJWebBrowserSDK {

    /** Sets the navigation bar's light or dark look for a page screen. */
    public interface NavigationCallback {
        void setNavigationDarkTheme(Activity activity, boolean isDarkTheme);
    }
}
