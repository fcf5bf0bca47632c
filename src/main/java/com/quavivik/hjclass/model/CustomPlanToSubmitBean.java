package com.quavivik.hjclass.model;

/** The custom study plan sent to the server: lessons a day and the study days (0 Sunday ... 6 Saturday). */
public class CustomPlanToSubmitBean {

    public String classId;
    public String dailyLearnCount;
    public Object[] weekDays;
}
