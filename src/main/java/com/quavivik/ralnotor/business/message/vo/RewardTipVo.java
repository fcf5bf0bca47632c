package com.quavivik.ralnotor.business.message.vo;

public class RewardTipVo {
    public Object setRewardPropsImg(java.lang.String a0) {
        return null;
    }
    public void setRewardTip(java.lang.String a0) {}
}
