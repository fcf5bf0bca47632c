/*
 * Holds a widget's manifest, read only through getters with no setters or constructor, so any
 * field may be null; WidgetWebView treats a null entry page as a failed open.
 */
package com.quavivik.widget.response;

import java.util.List;

/** A widget's description: its entry page, icons, orientation and container styles. */
public class WidgetManifest {
    private String entryPage;
    private String orientation;
    private List<String> containerStyles;
    private List<WidgetIconManifest> icons;

    public String getEntryPage() {
        return entryPage;
    }

    public String getOrientation() {
        return orientation;
    }

    public List<String> getContainerStyles() {
        return containerStyles;
    }

    public List<WidgetIconManifest> getIcons() {
        return icons;
    }
}
