/*
 * Stands in for Apache Cordova 3.x (org.apache.cordova, the web-view container the app embeds;
 * that version is not served on Maven Central): a plain WebView with the app-facing members the
 * screens call, no plugins.
 */
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {
    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }
}
