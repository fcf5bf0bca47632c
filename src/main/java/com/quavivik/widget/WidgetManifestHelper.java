/*
 * Checks on a widget manifest that tolerate null. Both return false for a null manifest.
 */
package com.quavivik.widget;

import com.quavivik.widget.response.WidgetManifest;

/** Reads a widget manifest's orientation and container styles. */
public class WidgetManifestHelper {

    public static boolean isOrientation(WidgetManifest manifest, String orientation) {
        // Case-insensitive comparison. orientation must not be null; a null orientation in the
        // manifest gives false.
        return manifest != null && orientation.equalsIgnoreCase(manifest.getOrientation());
    }

    public static boolean enableContainerStyle(WidgetManifest manifest, String style) {
        // A null list of styles counts as not enabled.
        return manifest != null && manifest.getContainerStyles() != null && manifest.getContainerStyles().contains(style);
    }
}
