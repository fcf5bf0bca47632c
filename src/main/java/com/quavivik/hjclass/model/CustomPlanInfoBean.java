package com.quavivik.hjclass.model;

import java.io.Serializable;

/**
 * What a custom study plan is built from: the class's study period (yyyy-MM-dd), its lesson count
 * and the plan the user chose before (null when there is none).
 */
public class CustomPlanInfoBean implements Serializable {

    public String beginDate;
    public String endDate;
    public int totalLessonCount;
    public OriginSchedule originSchedule;

    public static class OriginSchedule implements Serializable {
        /** Lessons a study day. */
        public int dailyLearnCount;
        /** Study days of the week: 0 Sunday, 1 Monday ... 6 Saturday. */
        public int[] weekDays;
    }
}
