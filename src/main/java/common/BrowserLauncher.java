package common;

import android.app.Activity;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.X5WebBrowserOptions;

/** Opens an X5 web page (the pay page of the live room's props) with its options: without action bar, transparent as the builder says. */
public final class BrowserLauncher {
    private static final BrowserLauncher INSTANCE = new BrowserLauncher();

    private BrowserLauncher() {
    }

    public static BrowserLauncher getInstance() {
        return INSTANCE;
    }

    public void open(Activity activity, String url, BrowserCallback callback, X5WebBrowserOptions.X5WebBrowserOptionsBuilder options, Object extra) {
        if (activity == null || activity.isFinishing() || url == null) {
            return;
        }
        X5WebBrowserOptions built = options == null ? null : options.setWebViewCallback(callback).build();
        boolean transparent = built != null && Boolean.TRUE.equals(built.isTransparentBackground());
        boolean actionBar = built != null && built.isShowActionBar();
        // The page reads its options in onCreate, which runs only after this returns.
        BaseWebBrowserInstanceManager.getInstance().putWebBrowserOption(
                JSWebViewActivity.start(activity, url, null, actionBar, transparent, false), built);
    }
}
