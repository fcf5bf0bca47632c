package com.quavivik.ralnotor.browser.listener;

/** A page whose header bar can be shown or hidden. */
public interface OnToggleHeaderBar {
    void showOrHideHeaderBar(boolean show);
}
