/*
 * Models a paged live lesson list: items are grouped by date, each group holding reserve entries
 * with a teacher name, alongside the page number, size and count. liveLessonUIList starts null and
 * is typed as Object, so readers must check for null and for each element's type.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.util.List;

/**
 * 直播课列表
 */
public class SpokenLiveLessonListResponseModel extends BaseModel {
    public SpokenLiveLessonListData data;

    public static class SpokenLiveLessonListData {
        public List<SpokenLiveLessonDate> items;
        public int pageNumber;
        public int pageSize;
        public int pageCount;

        /**
         * 本地处理后的数据liveLessonUIList，异常课程一项 ，课程数据 n项，课程的结构发生了变化
         */
        public List<Object> liveLessonUIList = null;
    }

    // 根据date分组
    public static class SpokenLiveLessonDate {
        public String date;
        public List<SpokenLiveLesson> reserveList;
    }

    /**
     * Distinct from the top-level SpokenLiveLesson type of the same name; references in this file
     * resolve to this nested one.
     */
    public static class SpokenLiveLesson {
        public String lessonId;
        public String lessonName;
        public boolean isTest;
        public String classId;
        public String beginTime;
        public String endTime;

        public SpokenLiveLessonTeacher teacherInfo;

        public String scheduleId; // 预约id 非必需
        public String reservationId; // (取消预约需要reservationId) 现用这个判断是否取消或者是预约
    }

    public static class SpokenLiveLessonTeacher {
        public String teacherName;
    }

}
