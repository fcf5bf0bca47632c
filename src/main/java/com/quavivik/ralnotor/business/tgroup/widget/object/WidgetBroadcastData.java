package com.quavivik.ralnotor.business.tgroup.widget.object;

/** Push: a widget's broadcast over the live room's connection, as JSON ("data" is for the page). */
public class WidgetBroadcastData {
    private final String jsonData;

    public WidgetBroadcastData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getJsonData() { return jsonData; }
}
