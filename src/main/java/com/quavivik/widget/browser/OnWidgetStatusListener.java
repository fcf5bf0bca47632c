/*
 * Callbacks for a widget page's load: started, finished, or failed, with the WebView's error code,
 * description and failing URL.
 */
package com.quavivik.widget.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

/** The loading of a widget's page. */
public interface OnWidgetStatusListener {
    void onLoadStarted(WebView view, String url, Bitmap favicon);

    void onLoadSuccess(WebView view, String url);

    void onLoadFailed(WebView view, int errorCode, String description, String failingUrl);
}
