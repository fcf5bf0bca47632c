/*
 * Holds one reserved live lesson with its IDs, times and reservation status, all as Strings, so
 * parsing is left to callers.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class SpokenLiveLesson implements Serializable {
    public String finishStatus;
    public String lessonId;
    public String lessonName;
    public String reservationId;
    public String scheduleId;
    public String startTime;
    public String endTime;
    public String reserveStatus;
    public String reserveTime;
    public String reserveStatusTip;
}
