package com.quavivik.widget.module;

import com.quavivik.widget.browser.WidgetView;

/**
 * A group of native calls a widget page may make. The page calls HJApp.invoke(module, method,
 * json, callback); the module's public method of that name taking (String json, String callback)
 * handles it, and callJS answers the page.
 */
public abstract class BaseModule {

    /** An answer that comes later. */
    public interface OnWidgetCallback<T> {
        void onResult(T result);
    }

    protected final WidgetView widgetView;

    protected BaseModule(WidgetView widgetView) {
        this.widgetView = widgetView;
    }

    /** The name pages use for the module. */
    public abstract String getName();

    protected void callJS(String function, String json) {
        widgetView.callJS(function, json);
    }
}
