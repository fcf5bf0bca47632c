package com.quavivik.ralnotor.business.tgroup.widget.object;

/** Push: a user left the widget's scene (the raw JSON is for the page). */
public class WidgetUserLeaveVo {
    private final String jsonData;

    public WidgetUserLeaveVo(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getJsonData() { return jsonData; }
}
