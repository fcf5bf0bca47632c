package common;

import android.content.Context;

import o.UrlOpener;

/** Opens a web page with a title in the app's web page (o.UrlOpener). */
public final class WebBrowserLauncher {
    private static final WebBrowserLauncher INSTANCE = new WebBrowserLauncher();

    private WebBrowserLauncher() {
    }

    public static WebBrowserLauncher getInstance() {
        return INSTANCE;
    }

    public void openUrl(Context context, String title, String url, boolean showActionBar) {
        UrlOpener.openWebPage(context, url, title, showActionBar, false, false);
    }
}
