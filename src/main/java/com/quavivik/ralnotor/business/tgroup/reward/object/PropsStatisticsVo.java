package com.quavivik.ralnotor.business.tgroup.reward.object;

/** How many of one prop a live received (its picture and count), for the mobile live's finish page. */
public class PropsStatisticsVo {
    private String propLogo;
    private int propCnt;

    public String getPropLogo() {
        return propLogo;
    }

    public void setPropLogo(String propLogo) {
        this.propLogo = propLogo;
    }

    public int getPropCnt() {
        return propCnt;
    }

    public void setPropCnt(int propCnt) {
        this.propCnt = propCnt;
    }
}
