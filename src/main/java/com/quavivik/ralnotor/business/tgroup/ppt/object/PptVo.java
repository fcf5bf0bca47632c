package com.quavivik.ralnotor.business.tgroup.ppt.object;

import java.util.ArrayList;
import java.util.List;

import o.H5PPTVo;

/** A courseware's pages: one image address a page, or the H5 courseware the player loads. */
public class PptVo {
    private final List<String> pageUrls;
    private H5PPTVo h5PPTVo;

    public PptVo(List<String> pageUrls) {
        this.pageUrls = pageUrls == null ? new ArrayList<String>() : pageUrls;
    }

    public int getPageCount() { return pageUrls.size(); }

    /** The image of the 0-based page. */
    public String getPageUrl(int position) { return pageUrls.get(position); }

    public H5PPTVo getH5PPTVo() { return h5PPTVo; }
    public void setH5PPTVo(H5PPTVo h5PPTVo) { this.h5PPTVo = h5PPTVo; }
}
