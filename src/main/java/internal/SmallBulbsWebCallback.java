package internal;

import android.app.Activity;
import android.webkit.WebView;

/** What the app decides for a small-bulbs page: links, downloads and sharing. */
public interface SmallBulbsWebCallback {
    /** True when the app handled the link itself. */
    boolean shouldOverrideUrl(WebView view, String url);

    void onUrlOpened(Activity activity, String url);

    void share(String shareTitle, String description, String imageUrl, String link, Activity activity);

    boolean canShare(String shareTitle, String description, String imageUrl, String link);

    /** True when the app handled the download itself. */
    boolean shouldDownload(String url);
}
