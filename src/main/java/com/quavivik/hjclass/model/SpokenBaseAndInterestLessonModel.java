/*
 * Models a spoken-course lesson reply: data holds a tip and a list of lesson entries, each tagged
 * by lessonType and carrying liveLesson and ocsLesson fields. Lesson objects nest study tasks that
 * combine OCS, live and consolidation parts.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.util.List;

/**
 * Spoken interest lesson
 */
public class SpokenBaseAndInterestLessonModel extends BaseModel {

    public SpokenBaseAndInterestLessonData data;

    public static class SpokenBaseAndInterestLessonData {
        public String tip;
        public List<SpokenNewBaseAndInterestLessonData> lessons;
    }

    public static class SpokenNewBaseAndInterestLessonData {
        public String lessonType;

        /**
         * True only when lessonType is exactly the string "23"; the null check runs first, so a
         * missing type returns false instead of throwing.
         */
        public boolean isLiveLesson() {
            return null != lessonType && lessonType.equals("23");
        }

        public SpokenBaseAndInterestLesson liveLesson;
        public SpokenOCSLesson ocsLesson;

    }

    public static class SpokenLessonItem {
        public SpokenOCSLesson ocsLesson;
        public SpokenLiveLesson liveLesson;
        public SpokenConsolidation consolidationObject;
    }

    public static class SpokenBaseAndInterestLesson {
        public String lessonName; // 课程名称
        public String interestTagName; // 兴趣模块名称
        public boolean isAllFinished; // 该节课是否学习完成
        public List<Object> lessonItemList;
        public String lessonId;

        public boolean isInCurrentTask; // 该课时是否本周的学习的课时
        public boolean hasReserve;

        public List<SpokenLessonItem> studyTasks; // 一级任务列表
    }

}
