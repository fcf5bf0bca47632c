/*
 * Wraps one live lesson's details: time, place, status, evaluation and reservation flags, links
 * for feedback, handout, report and class entry, teacher info, and download state fields.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

public class SpokenLiveLessonDetailResponseModel extends BaseModel {
    public SpokenLiveLessonDetail data;

    public static class SpokenLiveLessonDetail {
        public String lessonId;
        public String beginTime;
        public String endTime;
        public String lessonName;
        public String location;
        public String lessonStatus;
        public boolean isEvaluate;
        public boolean cancelReservation;
        public boolean reReserve;
        public String feedBackUrl;
        public String handoutUrl;
        public String reportUrl;
        public String goToClassUrlForClient;
        public String feedbackStatus; // 课堂报告的状态，当为 report_null 时候，标识用户没有上课，未上课的文案处理
        public SpokenLiveLessonTeacher teacherInfo; // 老师信息
        public String evaluationUrl; // 进入启达测

        /**
         * The download fields from here down share the object with the fields read from the reply;
         * a newly built instance starts them at 0 or null.
         */
        public int downloadStatus; // 本地数据库下载状态
        public String ocsLessonUrl; // ocs课程地址
        public int ocsLessonId; // ocs课程id
        public String classId; //班级id
        public String scheduleId; // 预约id
        public int downloadProgress; // 下载进度
    }

    /**
     * A separate type from the SpokenLiveLessonTeacher nested in
     * SpokenLiveLessonListResponseModel, which holds only teacherName.
     */
    public static class SpokenLiveLessonTeacher {
        public String teacherId;
        public String teacherName;
        public String teacherAvatar;
        public int points;
        public boolean foreignTeacher;
        public String teacherTitle;
    }

}
