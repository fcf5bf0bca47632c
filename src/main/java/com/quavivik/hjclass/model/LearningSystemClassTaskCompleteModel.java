/*
 * Response model for the completion of a class task plan: a nested data object carries lesson
 * counts and the days left before the planned finish, and a separate serverData string sits beside
 * it. Nothing in the class links serverData to data or checks either of them.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

/**
 * 完成作业计划 数据结构模块
 * 
 */
public class LearningSystemClassTaskCompleteModel extends BaseModel {

    public String getServerData() {
        return serverData;
    }

    public void setServerData(String serverData) {
        this.serverData = serverData;
    }

    private String serverData;

    public LearningSystemClassTaskCompleteData getData() {
        return data;
    }

    public void setData(LearningSystemClassTaskCompleteData data) {
        this.data = data;
    }

    private LearningSystemClassTaskCompleteData data;

    /**
     * All four values are kept as strings, so any caller doing arithmetic, such as comparing
     * finishLessonCount with lessonCount, must parse them and handle null or non-numeric text
     * itself. No field here is derived from the others.
     */
    public static class LearningSystemClassTaskCompleteData{


        /**
         * 离预计完成时间 （n）天
         */
        public String getDistanceExpireDate() {
            return distanceExpireDate;
        }

        public void setDistanceExpireDate(String distanceExpireDate) {
            this.distanceExpireDate = distanceExpireDate;
        }

        private String distanceExpireDate;

        public String getFinishLessonCount() {
            return finishLessonCount;
        }

        public void setFinishLessonCount(String finishLessonCount) {
            this.finishLessonCount = finishLessonCount;
        }

        /**
         * 已完成课程数
         */
        private String finishLessonCount;

        public String getLessonCount() {
            return lessonCount;
        }

        public void setLessonCount(String lessonCount) {
            this.lessonCount = lessonCount;
        }

        /**
         * 课程总数
         */
        private String lessonCount;

        public String getRemainLessonCount() {
            return remainLessonCount;
        }

        public void setRemainLessonCount(String remainLessonCount) {
            this.remainLessonCount = remainLessonCount;
        }

        /**
         * 剩余课程数
         */
        private String remainLessonCount;
    }


}
