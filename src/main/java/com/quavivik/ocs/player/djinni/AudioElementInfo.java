/*
 * Holds the url and player mode of an audio element, set once by the constructor and read through
 * two getters.
 */
package com.quavivik.ocs.player.djinni;

/** Audio element: its url and player mode. */
public class AudioElementInfo {
    final String mUrl;
    final AudioType mMode;

    public AudioElementInfo(String url, AudioType mode) {
        mUrl = url;
        mMode = mode;
    }

    public String getUrl() {
        return mUrl;
    }

    public AudioType getMode() {
        return mMode;
    }
}
