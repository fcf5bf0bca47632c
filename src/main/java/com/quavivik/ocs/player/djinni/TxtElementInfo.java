/*
 * Wraps one string of html content, set once in the constructor and returned unchanged.
 */
package com.quavivik.ocs.player.djinni;

/** Text element: html content. */
public class TxtElementInfo {
    final String mContent;

    public TxtElementInfo(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
