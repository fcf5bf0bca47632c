package core;

import android.content.Context;

import o.UrlOpener;

/** Opens web pages of the live room in the app's web page (o.UrlOpener). */
public final class WebRouter {
    private static final WebRouter INSTANCE = new WebRouter();

    private WebRouter() {
    }

    public static WebRouter getInstance() {
        return INSTANCE;
    }

    public void openWebPage(Context context, String title, String url, boolean showActionBar) {
        UrlOpener.openWebPage(context, url, title, showActionBar, false, false);
    }

    /** A page with the action bar; app links go through the app's router. */
    public void openWebBrowser(Context context, String title, String url) {
        UrlOpener.open(context, url, true);
    }
}
