/*
 * Bound at construction to the web view it acts on. Each call clears that view's background colour
 * and then reports success to the page.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventProcessor;

/** A page's service_setBackgroundTransparent call: the page's own background colour. */
public class BaseSetBackgroundTransparentDataProcessor implements JSEventProcessor {
    private final WebView webView;

    public BaseSetBackgroundTransparentDataProcessor(WebView webView) {
        this.webView = webView;
    }

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackName, JSCallback callback) {
        if (webView != null) {
            // Color.TRANSPARENT lets whatever lies behind the web view show through areas the page
            // leaves unpainted. A null view skips this, but success is still reported.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        callback.onSuccess("");
    }
}
