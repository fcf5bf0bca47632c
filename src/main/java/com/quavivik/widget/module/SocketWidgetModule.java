package com.quavivik.widget.module;

import com.quavivik.widget.browser.WidgetView;

/** The widget's messages over the host's connection: the page sends, the native side delivers. */
public class SocketWidgetModule extends BaseModule {

    /** Sends the page's messages. */
    public interface OnSocketWidgetAdapter {
        void sendMessage(WidgetView widgetView, String msg, OnWidgetCallback<String> callback);
    }

    private final OnSocketWidgetAdapter adapter;

    public SocketWidgetModule(WidgetView widgetView, OnSocketWidgetAdapter adapter) {
        super(widgetView);
        this.adapter = adapter;
    }

    @Override
    public String getName() {
        return "socket";
    }

    public void sendMessage(String json, final String callback) {
        adapter.sendMessage(widgetView, json, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String result) {
                callJS(callback, result);
            }
        });
    }

    /** Delivers a message from the connection to the page. */
    public void nativeMessage(String json) {
        callJS("onNativeMessage", json);
    }

    public void nativeStatusChanged(String json) {
        callJS("onNativeStatusChanged", json);
    }
}
