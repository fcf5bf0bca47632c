package com.quavivik.widget.response;

/** The widget store's answer for a widget key: status (0 is found) and the widget's manifest. */
public class WidgetResponse {
    private int status;
    private String message;
    private WidgetManifest data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public WidgetManifest getData() {
        return data;
    }
}
