package com.quavivik.browser.util;

import android.content.Context;
import android.webkit.WebView;

import com.quavivik.account.AccountManager;
import com.quavivik.browser.HJWebBrowserSDK;

import java.util.HashMap;
import java.util.Map;

/** Loads a page with the signed-in user's access token and the browser's language in the request headers. */
public class X5WebViewUtils {

    public static final String HEADER_ACCESS_TOKEN = "Access-Token";

    public static void loadUrlWithHeaders(Context context, WebView webView, String url) {
        AccountManager.instance().init(context);
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_ACCESS_TOKEN, AccountManager.instance().getUserToken());
        headers.put("Accept-Language", HJWebBrowserSDK.getInstance().getLocale().toLanguageTag());
        webView.loadUrl(url, headers);
    }
}
