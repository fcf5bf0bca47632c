// gen:ralnotor
package com.quavivik.ralnotor.business.message.vo;

public class RewardTipVo {
    public void setRewardTip(java.lang.String a0) {}
}
