/*
 * Wraps a reservation calendar: lesson name, maximum time, a list of dated status entries, a
 * period flag with a PeriodInfoBean list, and counts of finished and pending courses, coupons and
 * points.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;
import com.quavivik.hjclass.network.model.PeriodInfoBean;

import java.util.List;

/**
 * reserve calendar
 */
public class SpokenReserveCalendarResponseModel extends BaseModel {
    public SpokenReserveCalendarData data;

    public static class SpokenReserveCalendarData {
        public String lessonName;
        public String maxTime;
        public List<SpokenReserveCalendar> reserveDate;
        public boolean isPeriodClass;
        public List<PeriodInfoBean> periodInfo;
        public int finishedCourseNum;
        public int stayCourseNum;
        public int couponNum;
        public int pointsNum;

    }

    public static class SpokenReserveCalendar {
        public String dateOffset;
        public int status;
    }
}
