/*
 * Collects a widget's analytics context through setters. It hands that context to WidgetBI as two
 * parallel arrays, keys() and values(), matched by index.
 */
package com.quavivik.widget.bi;

/** Where a widget runs (scene, business) and which widget it is, sent with its analytics events. */
public class BIParameter {
    private int sceneType;
    private String sceneId;
    private String businessId;
    private int businessType;
    private String widgetKey;

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }

    /**
     * Same order as values(). Both hold five items, so index i in one names index i in the other.
     */
    String[] keys() {
        return new String[]{"sceneType", "sceneId", "businessId", "businessType", "widgetKey"};
    }

    String[] values() {
        // Ints become text. An unset int gives "0", and an unset string stays null.
        return new String[]{String.valueOf(sceneType), sceneId, businessId, String.valueOf(businessType), widgetKey};
    }
}
