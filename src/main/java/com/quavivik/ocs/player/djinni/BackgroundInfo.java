package com.quavivik.ocs.player.djinni;

/** Background of a page or panel: an image url and/or a colour (#RRGGBB). */
public class BackgroundInfo {
    final String mUrl;
    final String mColor;

    public BackgroundInfo(String url, String color) {
        mUrl = url;
        mColor = color;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getColor() {
        return mColor;
    }
}
