/*
 * Sends each URL the web view is about to load to UrlRouter, whose result decides whether loading
 * is overridden.
 */
package com.quavivik.ralnotor.browser.activity

import com.quavivik.browser.X5HJWebBrowserSDK
import com.tencent.smtt.sdk.WebView

import common.UrlRouter

internal object UrlOverrideCallback : X5HJWebBrowserSDK.WebViewCallback {
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        return UrlRouter.getInstance().route(view.context, url, false, false)
    }
}
