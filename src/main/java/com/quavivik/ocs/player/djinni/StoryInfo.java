/*
 * Pairs a story id with its pages in list order. Both are final, and the page list is stored and
 * returned without a copy.
 */
package com.quavivik.ocs.player.djinni;

/** A story: its pages in order. */
public class StoryInfo {
    final String mStoryId;
    final java.util.ArrayList<PageInfo> mPageList;

    public StoryInfo(String storyId, java.util.ArrayList<PageInfo> pageList) {
        mStoryId = storyId;
        mPageList = pageList;
    }

    public String getStoryId() {
        return mStoryId;
    }

    public java.util.ArrayList<PageInfo> getPageList() {
        return mPageList;
    }
}
