package o;

import android.content.Context;

/** Opens a link in the app: a web page in its web page, its own scheme through its router. */
public final class UrlOpener {
    private UrlOpener() {
    }

    public static void open(Context context, String url) {
        FreeClassLauncher.launch(context, url);
    }

    /** Opens a link; the web page shows its own title. */
    public static void open(Context context, String url, String title) {
        FreeClassLauncher.launch(context, url);
    }

    /** Opens a link; a web page with or without the action bar. */
    public static void open(Context context, String url, boolean showActionBar) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            openWebPage(context, url, null, showActionBar, false, false);
        } else {
            FreeClassLauncher.launch(context, url);
        }
    }

    /** Opens a web page in the app's web view page (the title is the page's own). */
    public static void openWebPage(Context context, String url, String title, boolean showActionBar,
                                   boolean transparentBackground, boolean fullScreen) {
        com.quavivik.browser.JSWebViewActivity.start(context, url, null, showActionBar, transparentBackground, fullScreen);
    }
}
