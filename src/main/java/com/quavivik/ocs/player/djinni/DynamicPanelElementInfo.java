/*
 * Carries the fixed description of a dynamic panel: the state it opens in, the name map of its
 * states, and its frame, background and behaviour flags. Every field is final and set once by the
 * constructor, and each getter hands back the stored object itself.
 */
package com.quavivik.ocs.player.djinni;

/** Panel with named states; each state is an extend page of the containing page. */
public class DynamicPanelElementInfo {
    /**
     * Taken as given by the constructor, without being matched against the keys of the state name
     * map.
     */
    final String mDefaultStateName;
    /**
     * Maps a state name to a string for that state. The constructor stores the caller's HashMap
     * itself, so later changes to that map show through getStateNameMap.
     */
    final java.util.HashMap<String, String> mStateNameMap;
    final BackgroundInfo mBackground;
    final String mBorderColor;
    final ElementShapeLineType mBorderStyle;
    final double mBorderWidth;
    final boolean mCloseable;
    final boolean mDraggable;

    public DynamicPanelElementInfo(String defaultStateName, java.util.HashMap<String, String> stateNameMap, BackgroundInfo background, String borderColor, ElementShapeLineType borderStyle, double borderWidth, boolean closeable, boolean draggable) {
        mDefaultStateName = defaultStateName;
        mStateNameMap = stateNameMap;
        mBackground = background;
        mBorderColor = borderColor;
        mBorderStyle = borderStyle;
        mBorderWidth = borderWidth;
        mCloseable = closeable;
        mDraggable = draggable;
    }

    public String getDefaultStateName() {
        return mDefaultStateName;
    }

    public java.util.HashMap<String, String> getStateNameMap() {
        return mStateNameMap;
    }

    public BackgroundInfo getBackground() {
        return mBackground;
    }

    public String getBorderColor() {
        return mBorderColor;
    }

    public ElementShapeLineType getBorderStyle() {
        return mBorderStyle;
    }

    public double getBorderWidth() {
        return mBorderWidth;
    }

    public boolean getCloseable() {
        return mCloseable;
    }

    public boolean getDraggable() {
        return mDraggable;
    }
}
