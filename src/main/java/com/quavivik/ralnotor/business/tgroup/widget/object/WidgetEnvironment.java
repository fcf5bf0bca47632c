package com.quavivik.ralnotor.business.tgroup.widget.object;

/** What the page learns of where it runs (sent as JSON). */
public class WidgetEnvironment {
    private long sceneId;
    private int sceneType;
    private int businessType;

    public void setSceneId(long sceneId) { this.sceneId = sceneId; }
    public void setSceneType(int sceneType) { this.sceneType = sceneType; }
    public void setBusinessType(int businessType) { this.businessType = businessType; }
}
