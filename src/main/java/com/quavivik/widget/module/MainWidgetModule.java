package com.quavivik.widget.module;

import com.quavivik.widget.browser.WidgetView;

/**
 * The widget's main calls: its environment, the signed-in user, and the window (minimize,
 * maximize, close) that the native side tells the page about.
 */
public class MainWidgetModule extends BaseModule {

    /** What the host provides to the widget. */
    public interface OnMainWidgetAdapter {
        String getWidgetEnvironment(WidgetView widgetView);

        void getUser(WidgetView widgetView, OnWidgetCallback<String> callback);
    }

    private final OnMainWidgetAdapter adapter;

    public MainWidgetModule(WidgetView widgetView, OnMainWidgetAdapter adapter) {
        super(widgetView);
        this.adapter = adapter;
    }

    @Override
    public String getName() {
        return "main";
    }

    public void getEnvironment(String json, String callback) {
        callJS(callback, adapter.getWidgetEnvironment(widgetView));
    }

    public void getUser(String json, final String callback) {
        adapter.getUser(widgetView, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String result) {
                callJS(callback, result);
            }
        });
    }

    public void minimize(String json, String callback) {
        widgetView.minimizeWidget();
    }

    public void maximize(String json, String callback) {
        widgetView.maximizeWidget();
    }

    public void close(String json, String callback) {
        widgetView.closeWidget();
    }

    /** Tells the page that the window was minimized. */
    public void nativeMinimize(String json) {
        callJS("onNativeMinimize", json);
    }

    public void nativeMaximize(String json) {
        callJS("onNativeMaximize", json);
    }
}
