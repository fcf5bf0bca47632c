package com.quavivik.ocs.player.djinni;

/** Widget element: the widget key, and whether the main media pauses when it shows. */
public class WidgetElementInfo {
    final String mKey;
    final boolean mPauseOnDisplay;

    public WidgetElementInfo(String key, boolean pauseOnDisplay) {
        mKey = key;
        mPauseOnDisplay = pauseOnDisplay;
    }

    public String getKey() {
        return mKey;
    }

    public boolean getPauseOnDisplay() {
        return mPauseOnDisplay;
    }
}
