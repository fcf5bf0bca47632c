/*
 * Describes one page: its id and number, type, start time, layout and background, its layers,
 * extra pages grouped by key, and flags for the seek slider, page turning, play controls and
 * leaving state. The constructor stores fourteen arguments in final fields. The getters return
 * them as stored, so lists and maps are shared with whoever built the page.
 */
package com.quavivik.ocs.player.djinni;

/** One page of a story: timing, layout, layers, extend pages and navigation rules. */
public class PageInfo {
    final String mPageId;
    /**
     * Held separately from the page's position in StoryInfo's list; nothing here ties the two
     * together.
     */
    final int mPageNumber;
    final PageType mType;
    final double mStartTime;
    final LayoutAttributes mStyle;
    final BackgroundInfo mBackground;
    /**
     * Layers in list order; the list is not copied.
     */
    final java.util.ArrayList<SlideLayerInfo> mSlideListInfo;
    /**
     * Maps a key to a list of further PageInfo objects, so pages nest: an extend page may itself
     * hold extend pages. Code that walks every page therefore has to recurse through this map.
     */
    final java.util.HashMap<String, java.util.ArrayList<PageInfo>> mExtendPageMapInfo;
    final boolean mIsSeekSliderVisible;
    /**
     * Forward and backward turning are separate flags, so a page can allow one direction and block
     * the other.
     */
    final boolean mPageForwardEnabled;
    final boolean mPageBackwardEnabled;
    final boolean mHidePlayControls;
    final boolean mRecordLeavingStateEnabled;
    final String mWhiteboardUrl;

    public PageInfo(String pageId, int pageNumber, PageType type, double startTime, LayoutAttributes style, BackgroundInfo background, java.util.ArrayList<SlideLayerInfo> slideListInfo, java.util.HashMap<String, java.util.ArrayList<PageInfo>> extendPageMapInfo, boolean isSeekSliderVisible, boolean pageForwardEnabled, boolean pageBackwardEnabled, boolean hidePlayControls, boolean recordLeavingStateEnabled, String whiteboardUrl) {
        mPageId = pageId;
        mPageNumber = pageNumber;
        mType = type;
        mStartTime = startTime;
        mStyle = style;
        mBackground = background;
        mSlideListInfo = slideListInfo;
        mExtendPageMapInfo = extendPageMapInfo;
        mIsSeekSliderVisible = isSeekSliderVisible;
        mPageForwardEnabled = pageForwardEnabled;
        mPageBackwardEnabled = pageBackwardEnabled;
        mHidePlayControls = hidePlayControls;
        mRecordLeavingStateEnabled = recordLeavingStateEnabled;
        mWhiteboardUrl = whiteboardUrl;
    }

    public String getPageId() {
        return mPageId;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public PageType getType() {
        return mType;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    public BackgroundInfo getBackground() {
        return mBackground;
    }

    public java.util.ArrayList<SlideLayerInfo> getSlideListInfo() {
        return mSlideListInfo;
    }

    public java.util.HashMap<String, java.util.ArrayList<PageInfo>> getExtendPageMapInfo() {
        return mExtendPageMapInfo;
    }

    public boolean getIsSeekSliderVisible() {
        return mIsSeekSliderVisible;
    }

    public boolean getPageForwardEnabled() {
        return mPageForwardEnabled;
    }

    public boolean getPageBackwardEnabled() {
        return mPageBackwardEnabled;
    }

    public boolean getHidePlayControls() {
        return mHidePlayControls;
    }

    public boolean getRecordLeavingStateEnabled() {
        return mRecordLeavingStateEnabled;
    }

    public String getWhiteboardUrl() {
        return mWhiteboardUrl;
    }
}
