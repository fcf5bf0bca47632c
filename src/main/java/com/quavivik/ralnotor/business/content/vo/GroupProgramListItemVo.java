/*
 * Serializable holder of one programme. The id, name and live status are set only by the
 * constructor and have no setters; every other field is filled by setters. The start and end dates
 * come in pairs through setForecastDate and setLiveDate. isStudyCompleted is derived from
 * completeStatus.
 */
package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

/**
 * One programme of a group's programme list. Live status: 0 planned (预告), 10 live, 11 replay. The dates are
 * server times ("yyyy-MM-dd HH:mm:ss").
 */
public class GroupProgramListItemVo implements Serializable {
    private long videoId;
    private String videoName;
    private String coverUrl;
    /**
     * Nothing checks the value, so a code outside 0, 10 and 11 is stored and returned unchanged.
     */
    private int liveStatus;
    private boolean reserve;
    private UserInfoVo userInfo;
    private String forecastStartDate;
    private String forecastEndDate;

    /**
     * Leaves every field at its default: ids and counts 0, flags false, and the name, cover, user
     * and dates null.
     */
    public GroupProgramListItemVo() {
    }

    public GroupProgramListItemVo(long videoId, String videoName, int liveStatus) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.liveStatus = liveStatus;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public boolean isReserve() {
        return reserve;
    }

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
    }

    public UserInfoVo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoVo userInfo) {
        this.userInfo = userInfo;
    }

    public String getForecastStartDate() {
        return forecastStartDate;
    }

    public String getForecastEndDate() {
        return forecastEndDate;
    }

    /**
     * Both dates are set together and stored as given; they are not parsed, so a malformed string
     * only shows up where it is read.
     */
    public void setForecastDate(String start, String end) {
        this.forecastStartDate = start;
        this.forecastEndDate = end;
    }

    /**
     * These fields are declared after the methods but are part of the same object and its
     * serialized state.
     */
    private String liveStartDate;
    private String liveEndDate;
    private double studyTime;
    private double contentDuration;
    private int completeStatus;
    private boolean inBoard;
    private boolean isPublic;
    private int playCount;
    private int liveCount;

    public String getLiveStartDate() { return liveStartDate; }
    public String getLiveEndDate() { return liveEndDate; }
    public void setLiveDate(String start, String end) { liveStartDate = start; liveEndDate = end; }
    /** Seconds studied. */
    public double getStudyTime() { return studyTime; }
    public void setStudyTime(double studyTime) { this.studyTime = studyTime; }
    /** Length in seconds. */
    public double getContentDuration() { return contentDuration; }
    public void setContentDuration(double contentDuration) { this.contentDuration = contentDuration; }
    /** 1: studied to the end. */
    public void setCompleteStatus(int completeStatus) { this.completeStatus = completeStatus; }
    /**
     * Only the value 1 counts as completed; 0, 2 or an unset field all give false.
     */
    public boolean isStudyCompleted() { return completeStatus == 1; }
    public boolean isInBoard() { return inBoard; }
    public void setInBoard(boolean inBoard) { this.inBoard = inBoard; }
    public boolean isPublic() { return isPublic; }
    /**
     * The field isPublic uses the getter isPublic and the setter setPublic.
     */
    public void setPublic(boolean isPublic) { this.isPublic = isPublic; }
    public int getPlayCount() { return playCount; }
    public void setPlayCount(int playCount) { this.playCount = playCount; }
    public int getLiveCount() { return liveCount; }
    public void setLiveCount(int liveCount) { this.liveCount = liveCount; }
}
