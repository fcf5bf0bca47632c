package com.quavivik.ralnotor.business.content.vo;

import com.quavivik.ralnotor.business.person.object.UserBaseInfoVo;

import o.KeepModel;

@KeepModel
public class ContentBaseVo {
    /**
     * 直播中
     */
    public static final int STATE_LIVE = 10;
    /**
     * 直播结束
     */
    public static final int STATE_REVIEW = 11;

    /**
     * 预告
     */
    public static final int STATE_FORECAST = 0;
    /**
     *  发现类型：1、内容2、链接
     */
    public static final int DISCOVER_TYPE_CONTENT = 1;
    /**
     * discoveryTypeId starts at 0, which is neither DISCOVER_TYPE_CONTENT nor DISCOVER_TYPE_LINK,
     * so an unset item matches neither type.
     */
    public static final int DISCOVER_TYPE_LINK = 2;

    private String contentId;
    private String contentName;
    private String coverUrl;
    /**
     * The date fields are kept as strings exactly as set; nothing here parses or checks them.
     */
    private String videoStartDate;
    private String videoEndDate;
    private String forecastStartDate;
    private String forecastEndDate;
    private String startDate;
    private String linkUrl;

    private int pageId;
    private int liveCount;
    private int reserveCount;
    private int playCount;
    private int discoveryTypeId;
    private int discoverId;

    //	0未开始; 10直播中; 11已结束
    private int liveStatus = -1;
    private boolean isRecommend;

    /**
     * This is null until setUserInfo is called.
     */
    private UserBaseInfoVo userInfo;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoStartDate() {
        return videoStartDate;
    }

    public void setVideoStartDate(String videoStartDate) {
        this.videoStartDate = videoStartDate;
    }

    public String getVideoEndDate() {
        return videoEndDate;
    }

    public void setVideoEndDate(String videoEndDate) {
        this.videoEndDate = videoEndDate;
    }

    public String getForecastStartDate() {
        return forecastStartDate;
    }

    public void setForecastStartDate(String forecastStartDate) {
        this.forecastStartDate = forecastStartDate;
    }

    public String getForecastEndDate() {
        return forecastEndDate;
    }

    public void setForecastEndDate(String forecastEndDate) {
        this.forecastEndDate = forecastEndDate;
    }

    /**
     * This returns -1 until a status is set, which is none of STATE_LIVE, STATE_REVIEW or
     * STATE_FORECAST.
     */
    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public int getReserveCount() {
        return reserveCount;
    }

    public void setReserveCount(int reserveCount) {
        this.reserveCount = reserveCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public UserBaseInfoVo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBaseInfoVo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Getter method for property <tt>discoveryTypeId</tt>.
     *
     * @return property value of discoveryTypeId
     */
    public int getDiscoveryTypeId() {
        return discoveryTypeId;
    }

    /**
     * Setter method for property <tt>discoveryTypeId</tt>.
     *
     * @param discoveryTypeId value to be assigned to property discoveryTypeId
     */
    public void setDiscoveryTypeId(int discoveryTypeId) {
        this.discoveryTypeId = discoveryTypeId;
    }

    /**
     * Getter method for property <tt>discoverId</tt>.
     *
     * @return property value of discoverId
     */
    public int getDiscoverId() {
        return discoverId;
    }

    /**
     * Setter method for property <tt>discoverId</tt>.
     *
     * @param discoverId value to be assigned to property discoverId
     */
    public void setDiscoverId(int discoverId) {
        this.discoverId = discoverId;
    }

    /**
     * Getter method for property <tt>linkUrl</tt>.
     *
     * @return property value of linkUrl
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Setter method for property <tt>linkUrl</tt>.
     *
     * @param linkUrl value to be assigned to property linkUrl
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Getter method for property <tt>pageId</tt>.
     *
     * @return property value of pageId
     */
    public int getPageId() {
        return pageId;
    }

    /**
     * Setter method for property <tt>pageId</tt>.
     *
     * @param pageId value to be assigned to property pageId
     */
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * This maps 10 to "live", 11 to "review" and 0 to "announce"; every other value yields "".
     */
    public String getLiveStatusDesc() {
        String stateDesc = "";
        // liveStatus starts at -1, which matches no case. An item whose status was never set
        // therefore gives an empty string, not null.
        switch (this.liveStatus) {
            case STATE_LIVE:
                stateDesc = "live";
                break;
            case STATE_REVIEW:
                stateDesc = "review";
                break;
            // STATE_FORECAST is 0, so a status explicitly set to 0 reads as a forecast, unlike the
            // initial -1.
            case STATE_FORECAST:
                stateDesc = "announce";
                break;
        }
        return stateDesc;
    }

    /**
     * Getter method for property <tt>startDate</tt>.
     *
     * @return property value of startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Setter method for property <tt>startDate</tt>.
     *
     * @param startDate value to be assigned to property startDate
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
