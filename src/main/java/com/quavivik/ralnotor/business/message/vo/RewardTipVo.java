package com.quavivik.ralnotor.business.message.vo;

/** The tip row of a gift or flower: its text and the prop's picture. */
public class RewardTipVo {
    private String rewardTip;
    private String rewardPropsImg;

    public String getRewardTip() { return rewardTip; }
    public void setRewardTip(String rewardTip) { this.rewardTip = rewardTip; }
    public String getRewardPropsImg() { return rewardPropsImg; }
    public void setRewardPropsImg(String rewardPropsImg) { this.rewardPropsImg = rewardPropsImg; }
}
