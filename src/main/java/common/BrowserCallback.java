package common;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.tencent.smtt.sdk.WebView;

/** The live room's web pages: a link of the app's own scheme goes to the app's router, web links load in the page. */
public class BrowserCallback implements X5HJWebBrowserSDK.WebViewCallback {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        return UrlRouter.getInstance().route(view.getContext(), url, false, false);
    }
}
