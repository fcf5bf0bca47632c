/*
 * Paged kids lesson list: pageSize, the count of unfinished lessons, and the lesson items. Each
 * lesson carries schedule strings, teacher info, star records, reservation state, links and status
 * flags for each kind of material. StarStatus names the starType values with constants.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import o.DownloadStatusUtils;

public class KidsLessonResponse {

    public int pageSize;

    public int unFinishNum;

    public List<KidsLesson> items;

    public static class KidsLesson {

        public String lessonId;

        public String lessonName;

        public String lessonDesc;

        public String beginTime;

        public String endTime;

        public int lessonType; //课程类型，1非公开课 2公开课

        @SerializedName("stars")
        public List<StarStatus> stars; //星型status 参考StarStatus

        /**
         * Teacher shown for the lesson; null when the JSON omits it.
         */
        public TeacherInfo teacherInfo;

        public String tip; //课程提示

        public String liveStatus;

        public String hasweek; //Day+3

        public int lessonProjectType; //课程模式 1正式课 2Free Talk

        public boolean isStageTestType;

        public String reserveStatus;

        public boolean canReserveAgain;

        public String reservationId;

        /**
         * ocsLessonId is an int while lessonId is a String, so the two ids cannot be compared
         * directly.
         */
        public int ocsLessonId;

        public int levelNum;

        public int unitNum;

        public boolean isEvaluate;

        public String ocsLessonUrl;

        public boolean hasCourseware;

        public boolean isAllFinished;

        public boolean coursewareStatus; //课件

        public boolean homeworkStatus; //作业

        public boolean handoutStatus; //讲义

        public String evaluationUrl; //评价

        public String feedBackUrl;

        public String feedBackScore; //评分

        public boolean showCancelReserve;

        /**
         * Compares the parsed score with the failure value by exact float equality, so any other
         * parsed value reports a score.
         */
        public boolean hasFeedBackScore() {
            // 解析失败时返回 -9.999999E06F
            if (DownloadStatusUtils.parseScore(feedBackScore) == -9.999999E06F) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static class StarStatus {
        /**
         * Values for starType; a record matches a kind when starType equals the constant, for
         * example starType 3 matches STAR_TYPE_HOMEWORK.
         */
        public static final int STAR_TYPE_HANDOUT = 1;
        public static final int STAR_TYPE_LIVE = 2;
        public static final int STAR_TYPE_HOMEWORK = 3;

        @SerializedName("sourceType")
        public int starType; // 1 完成课件，2 上讲，3作业点评
        @SerializedName("starStatus")
        public int starStatus; // 1未完成，2已完成，3不可见
    }

    public static class TeacherInfo {

        public String teacherId;

        public String avatarUrl;

        public String teacherName;

        public String nationality;
    }
}
