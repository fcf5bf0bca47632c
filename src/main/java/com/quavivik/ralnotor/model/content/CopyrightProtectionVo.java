package com.quavivik.ralnotor.model.content;

/**
 * A live's copyright protection: the watermark (type 0 running, with its frequency and speed; type 1 fixed
 * background), its font size and opacity (percent), the seller's notice and its interval in seconds, and
 * whether screen recording is forbidden.
 */
public class CopyrightProtectionVo {
    private int copyrightType;
    private int fontSize;
    private int opacityRate;
    private int freqRate;
    private int speedRate;
    private boolean noticeOpen;
    private String sellerName;
    private int noticeInterval;
    private boolean screenRecordDisabled;

    public int getCopyrightType() { return copyrightType; }
    public void setCopyrightType(int copyrightType) { this.copyrightType = copyrightType; }
    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public int getOpacityRate() { return opacityRate; }
    public void setOpacityRate(int opacityRate) { this.opacityRate = opacityRate; }
    public int getFreqRate() { return freqRate; }
    public void setFreqRate(int freqRate) { this.freqRate = freqRate; }
    public int getSpeedRate() { return speedRate; }
    public void setSpeedRate(int speedRate) { this.speedRate = speedRate; }
    public boolean isNoticeOpen() { return noticeOpen; }
    public void setNoticeOpen(boolean noticeOpen) { this.noticeOpen = noticeOpen; }
    public String getSellerName() { return sellerName; }
    public void setSellerName(String sellerName) { this.sellerName = sellerName; }
    public int getNoticeInterval() { return noticeInterval; }
    public void setNoticeInterval(int noticeInterval) { this.noticeInterval = noticeInterval; }
    public boolean isScreenRecordDisabled() { return screenRecordDisabled; }
    public void setScreenRecordDisabled(boolean screenRecordDisabled) { this.screenRecordDisabled = screenRecordDisabled; }
}
