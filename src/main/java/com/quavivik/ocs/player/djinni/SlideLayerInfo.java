/*
 * Holds one layer: its id, initial visibility flag, layout and its elements in list order, all set
 * by the constructor. The element list is the caller's own object, returned as is.
 */
package com.quavivik.ocs.player.djinni;

/** A layer of a page: its elements; hidden layers show by trigger. */
public class SlideLayerInfo {
    final String mLayerId;
    /**
     * This is the value as built. The field is final and has no setter, so any later showing of a
     * hidden layer is not recorded here.
     */
    final boolean mVisible;
    final LayoutAttributes mStyle;
    final java.util.ArrayList<ElementInfo> mElementListInfo;

    public SlideLayerInfo(String layerId, boolean visible, LayoutAttributes style, java.util.ArrayList<ElementInfo> elementListInfo) {
        mLayerId = layerId;
        mVisible = visible;
        mStyle = style;
        mElementListInfo = elementListInfo;
    }

    public String getLayerId() {
        return mLayerId;
    }

    public boolean getVisible() {
        return mVisible;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    public java.util.ArrayList<ElementInfo> getElementListInfo() {
        return mElementListInfo;
    }
}
