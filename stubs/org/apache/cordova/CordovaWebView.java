/*
 * Stands in for Apache Cordova 3.x (org.apache.cordova, the web-view container the app embeds;
 * that version is not served on Maven Central): a plain WebView with the app-facing members the
 * screens call, no plugins.
 */
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ends the page when its screen closes. */
    public void handleDestroy() {
        loadUrl("about:blank");
        destroy();
    }

    /** The screen got a new intent; the page keeps what it shows. */
    public void onNewIntent(android.content.Intent intent) {
    }
}
