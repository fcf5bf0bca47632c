package o;

import android.content.Context;

/** Opens a link in the app: a web page in its web page, its own scheme through its router. */
public final class UrlOpener {
    private UrlOpener() {
    }

    public static void open(Context context, String url) {
        FreeClassLauncher.launch(context, url);
    }
}
