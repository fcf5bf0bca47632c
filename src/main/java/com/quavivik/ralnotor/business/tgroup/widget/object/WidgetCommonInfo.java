package com.quavivik.ralnotor.business.tgroup.widget.object;

/** Where a widget runs: its scene (the group id), scene and business types, and the widget's key. */
public class WidgetCommonInfo {
    private final long sceneId;
    private final int sceneType;
    private final int businessType;
    private final String widgetKey;

    public WidgetCommonInfo(long sceneId, int sceneType, int businessType, String widgetKey) {
        this.sceneId = sceneId;
        this.sceneType = sceneType;
        this.businessType = businessType;
        this.widgetKey = widgetKey;
    }

    public long getSceneId() { return sceneId; }
    public int getSceneType() { return sceneType; }
    public int getBusinessType() { return businessType; }
    public String getWidgetKey() { return widgetKey; }
}
