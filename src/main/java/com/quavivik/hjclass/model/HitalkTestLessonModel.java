/*
 * Plain holder of a demo lesson's schedule, teacher, status and button fields, all public and with
 * no logic.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

/**
 * A HiTalk / spoken demo lesson (CheckInApi.getHitalkTestLesson, learning cards).
 */
public class HitalkTestLessonModel implements Serializable {
    public String lessonId;
    public String projectId;
    public String scheduleName;
    public String iconUrl;
    public int startStatus;
    /**
     * The start status comes both as an int code and as a separate text.
     */
    public String startStatusLiteral;
    public int testScheduleType;
    public String beginTime;
    public String endTime;
    public String teacherNickName;
    public String teacherAvatar;
    public String buttonDesc;
    /**
     * The button type is a string, not a numeric code.
     */
    public String buttonType;
    public String buttonUrl;
    public String servicePhoneNo;
    public String playSchema;
    public String testReportUrl;
}
