/*
 * One page of content items together with paging values: the last timeline mark, a remaining count
 * and an algorithm id.
 */
package com.quavivik.ralnotor.business.content.vo;

import java.util.List;

import o.KeepModel;

@KeepModel
public class ContentBaseListVo {

    /**
     * Null until set; the getter hands back the same list reference that was stored.
     */
    private List<ContentBaseVo> mContentBaseVoList;

    /**
     * Holds the int default 0 until set.
     */
    private long lastTimeline;

    private int remainCount;

    private String algoId;

    public List<ContentBaseVo> getContentBaseVoList() {
        return mContentBaseVoList;
    }

    public void setContentBaseVoList(List<ContentBaseVo> contentBaseVoList) {
        mContentBaseVoList = contentBaseVoList;
    }

    public long getLastTimeline() {
        return lastTimeline;
    }

    public void setLastTimeline(long lastTimeline) {
        this.lastTimeline = lastTimeline;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public String getAlgoId() {
        return algoId;
    }

    public void setAlgoId(String algoId) {
        this.algoId = algoId;
    }
}
