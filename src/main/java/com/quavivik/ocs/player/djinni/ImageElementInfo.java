/*
 * Holds what an image element shows and its three click behaviours in final fields set by the
 * constructor. The link url, extend page id and enlarge flag are stored side by side, and nothing
 * here picks one when several are set.
 */
package com.quavivik.ocs.player.djinni;

/** Image element: its url, and what a click does (link, extend page, enlarge). */
public class ImageElementInfo {
    final String mUrl;
    final String mLinkUrl;
    final String mExtendPageId;
    final boolean mEnlargeable;

    public ImageElementInfo(String url, String linkUrl, String extendPageId, boolean enlargeable) {
        mUrl = url;
        mLinkUrl = linkUrl;
        mExtendPageId = extendPageId;
        mEnlargeable = enlargeable;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getExtendPageId() {
        return mExtendPageId;
    }

    public boolean getEnlargeable() {
        return mEnlargeable;
    }
}
