/*
 * Serializable bean describing one reserved lesson: begin and end times kept as raw strings, two
 * integer ids, a replay link, a countdown in seconds and a status code, each behind a plain getter
 * and setter. No setter validates or converts its input, so a value comes back exactly as it was
 * stored. An unset int reads as 0 and an unset String as null.
 */
package com.quavivik.hjclass.taskmodule.classmainpage.model;

import java.io.Serializable;

public class ReservationInfoBean implements Serializable {

    private String beginTime;
    private int ccRoomId;
    private String endTime;
    private int ocsLessonId;
    private String reviewVedioUrl;
    private int secondsToBegin;
    /**
     * The status codes are not interpreted anywhere in this class; callers decide what each value
     * means.
     */
    private int status;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getCcRoomId() {
        return ccRoomId;
    }

    public void setCcRoomId(int ccRoomId) {
        this.ccRoomId = ccRoomId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getOcsLessonId() {
        return ocsLessonId;
    }

    public void setOcsLessonId(int ocsLessonId) {
        this.ocsLessonId = ocsLessonId;
    }

    public String getReviewVedioUrl() {
        return reviewVedioUrl;
    }

    public void setReviewVedioUrl(String reviewVedioUrl) {
        this.reviewVedioUrl = reviewVedioUrl;
    }

    public int getSecondsToBegin() {
        return secondsToBegin;
    }

    public void setSecondsToBegin(int secondsToBegin) {
        this.secondsToBegin = secondsToBegin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
