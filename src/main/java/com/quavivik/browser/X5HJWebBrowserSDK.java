package com.quavivik.browser;

import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.tencent.smtt.sdk.WebView;

/** The browser SDK of the X5 pages. */
public class X5HJWebBrowserSDK extends BaseHJWebBrowserSDK {

    /** Decides whether a link is handled by the app (true) instead of being loaded by the page. */
    public interface WebViewCallback {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }
}
