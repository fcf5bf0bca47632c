/*
 * Bridges calls from a widget page to native modules. invoke arrives on a WebView background
 * thread. It posts to the main looper, looks up the module's wrapper on the WidgetComponent and
 * runs the method there.
 */
package com.quavivik.widget;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.quavivik.widget.module.WidgetModuleWrapper;

/** The object widget pages call as HJApp: invoke(module, method, json, callback) runs on the main thread. */
public class WidgetJSInterface {

    private final WidgetComponent component;
    private final Handler main = new Handler(Looper.getMainLooper());

    public WidgetJSInterface(WidgetComponent component) {
        this.component = component;
    }

    @JavascriptInterface
    public void invoke(final String module, final String method, final String json, final String callback) {
        // Posting keeps module code and callJS on the UI thread, which WebView requires.
        main.post(new Runnable() {
            @Override
            public void run() {
                WidgetModuleWrapper wrapper = component.getModuleWrapper(module);
                // An unknown module, or a wrapper that returns false, both answer the page's
                // callback with status -1. For example, module "a" and method "b" give the message
                // "no method a.b".
                if (wrapper == null || !wrapper.invoke(method, json, callback)) {
                    component.callJS(callback, "{\"status\":-1,\"message\":\"no method " + module + "." + method + "\"}");
                }
            }
        });
    }
}
