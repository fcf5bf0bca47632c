package com.quavivik.ralnotor.business.tgroup.ppt.object;

/** The courseware shown in the live room: its pages, and its type (1: an H5 courseware, else page images). */
public class DemonstrateVo {
    private final int pptType;
    private final PptVo pptVo;

    public DemonstrateVo(int pptType, PptVo pptVo) {
        this.pptType = pptType;
        this.pptVo = pptVo;
    }

    public int getPptType() { return pptType; }
    public PptVo getPptVo() { return pptVo; }
}
