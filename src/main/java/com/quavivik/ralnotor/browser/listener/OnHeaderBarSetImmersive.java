package com.quavivik.ralnotor.browser.listener;

/** A page with a transparent header: isShow lays the page under the header (transparent, no title). */
public interface OnHeaderBarSetImmersive {
    void setHeaderBarImmersive(boolean isShow);
}
