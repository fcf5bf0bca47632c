/*
 * Describes one trial lesson in detail. At the top level it carries the cancel and rebook flags,
 * the class and lesson ids (ints here), the lesson name and the lesson type. Two nested objects
 * hold the type-specific parts: LiveLearningBean covers the live session and HandoutLearningBean
 * covers the handout. LiveLearningBean in turn nests a teacher profile with its tags, a feedback
 * record and a replay list. Every type is Serializable, so the whole tree can travel as one
 * object.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 测试课详情数据bean
 */
public class KidsTestDetailDataBean implements Serializable{

    /**
     * 能否取消预约
     */
    public boolean canCancelReserve;

    /**
     * 是否能重新预约
     */
    public boolean canReserveAgain;

    /**
     * class id
     */
    public int classId;

    /**
     * lessonId
     */
    public int lessonId;

    /**
     * lessonName
     */
    public String lessonName;

    /**
     * lessonType 1直播，2录播
     */
    public int lessonType;

    /**
     * 直播课信息
     */
    public LiveLearningBean liveLearning;

    /**
     * 讲义信息
     */
    public HandoutLearningBean handoutLearning;

    /**
     * Live-session part: status code, room number, begin and end time strings, optional teacher
     * and feedback objects, replay list, finish flag and an evaluation link. Since teacherInfo and
     * feedBack may be absent, either can be null and must be checked before use.
     */
    public static class LiveLearningBean implements Serializable {
        /**
         * 直播课状态
         */
        public int status;

        /**
         * 直播间号，用于跳转到直播间
         */
        public int locationId;

        /**
         * 课程开始时间
         */
        public String beginTime;

        /**
         * 课程结束时间
         */
        public String endTime;

        /**
         * 老师信息，此 tag 可能不存在
         */
        public TeacherInfoBean teacherInfo;

        /**
         * 老师对 Kids 的评价，此 tag 可能不存在
         */
        public FeedBackBean feedBack;

        /**
         * 回放列表
         */
        public ArrayList<OcsReviewLessonBean> liveReviewList;

        /**
         * 课程是否结束，结课为 true
         */
        public boolean finishStatus;

        /**
         * 评价的链接地址
         */
        public String evaluationUrl;

        /**
         * This is the only setter for status; the field is public, so direct writes bypass it.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Feedback record: its status is an int, while score is kept as a String and needs parsing
         * for any numeric use.
         */
        public static class FeedBackBean implements Serializable {
            /**
             * 评价状态
             */
            public int status;

            /**
             * 评价链接
             */
            public String link;

            /**
             * 分数
             */
            public String score;
        }

        /**
         * Returns the stored reference as is, so the result is null when the teacher tag was
         * absent.
         */
        public TeacherInfoBean getTeacherInfo() {
            return teacherInfo;
        }

        /**
         * Replaces the reference and does not copy it; later changes made through the passed
         * object are visible here.
         */
        public void setTeacherInfo(TeacherInfoBean teacherInfo) {
            this.teacherInfo = teacherInfo;
        }

        /**
         * Flat teacher profile holding identity, contact, descriptive, organizational and audit
         * fields. Int and boolean fields default to 0 or false when unset, so a missing value
         * cannot be told apart from a real 0 or false.
         */
        public static class TeacherInfoBean implements Serializable {
            /**
             * tag
             */
            public List<TagsBean> tags;
            /**
             * id
             */
            public int id;
            /**
             * 名字
             */
            public String name;
            /**
             * 头像
             */
            public String avatarUrl;

            /**
             * skype
             */
            public String skype;
            /**
             * QQ
             */
            public String qq;
            /**
             * 是否关注
             */
            public boolean isFollow;

            /**
             * Media fields (teacherVideo, showVideo, showAudio, teacherAudio) are all plain
             * Strings with no format enforced here.
             */
            public String teacherVideo;

            public String teacherName;

            public String gender;

            public String introduction;

            public String introductionCn;

            public String introductionEn;

            public String showVideo;

            public String mobilePhone;

            public String email;

            /**
             * partnerId, organizationId and groupId are ints, so an unset value reads as 0.
             */
            public int partnerId;

            public int quavivikScore;

            public String quavivikUser;

            public String quavivikComment;

            public String teacherId;

            public int organizationId;

            public String externalTeacherId;

            public int groupId;

            public int degree;

            /**
             * With isDeleted and isActive, false is also what an unset value reads as.
             */
            public boolean isDeleted;

            public boolean isActive;

            public int createUser;

            public String createTime;

            public int editUser;

            public String editTime;

            public boolean isAssessor;

            public String partnerName;

            public String domainDescription;

            public String nationality;

            public String highestEducation;

            public String groupName;

            public String nickname;

            public String address;

            public String nationalityCode;

            /**
             * Both satisfaction values are ints, so any fractional part is not kept.
             */
            public int satisfaction;

            public int satisfactionScore;

            public String showAudio;

            public String teacherAudio;

            /**
             * Tag entry: an id, a name and a nested tags list.
             */
            public static class TagsBean implements Serializable {
                /**
                 * 标签id
                 */
                public int tagId;

                public String tagName;

                /**
                 * The element type is left open, so callers must check each element's actual type
                 * before using it.
                 */
                public List<?> tags;
            }
        }
    }

    /**
     * Handout part: a name, a completion flag and a link.
     */
    public static class HandoutLearningBean implements Serializable {
        /**
         * 讲义名字
         */
        public String name;

        /**
         * 学习完成状态
         */
        public boolean finishStatus;

        /**
         * 讲义的链接
         */
        public String link;
    }
}
