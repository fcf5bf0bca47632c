package com.quavivik.ocs.player.djinni;

/** Video element: url, snapshot, and whether the page turns when it ends. */
public class VideoElementInfo {
    final String mUrl;
    final String mSnapshotUrl;
    final boolean mIsAutoFlip;

    public VideoElementInfo(String url, String snapshotUrl, boolean isAutoFlip) {
        mUrl = url;
        mSnapshotUrl = snapshotUrl;
        mIsAutoFlip = isAutoFlip;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getSnapshotUrl() {
        return mSnapshotUrl;
    }

    public boolean getIsAutoFlip() {
        return mIsAutoFlip;
    }
}
