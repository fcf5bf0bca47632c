/*
 * Gson-mapped data for a class's main page: identity and permission flags, study statistics, an
 * exam result, notices, and lists of head teachers and tutors, each list built from its own nested
 * Serializable class. Most members are private fields with a plain getter and setter; expiredDate
 * and classProfileUrl are public fields without @SerializedName. getTutorIcons is the only method
 * that derives a value, reducing the tutor list to at most three avatar strings. Missing JSON keys
 * leave booleans false, ints 0 and references null, and no accessor substitutes a default.
 */
package com.quavivik.hjclass.taskmodule.classmainpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TaskModuleClassMainPageInfoBean implements Serializable {

    @SerializedName("classId")
    private String classId;
    @SerializedName("className")
    private String className;
    @SerializedName("allowBroughtBook")
    private boolean allowBroughtBook;
    @SerializedName("allowLeave")
    private boolean allowLeave;
    @SerializedName("allowDelay")
    private boolean allowDelay;
    @SerializedName("statisticsInfo")
    private StatisticsInfo statisticsInfo;
    @SerializedName("examInfo")
    private ExamInfo examInfo;
    /**
     * This field and classProfileUrl below are public and unannotated, so callers read and write
     * them directly, and their JSON keys come from the Gson field naming policy; neither has an
     * accessor.
     */
    public String expiredDate;
    public String classProfileUrl; //班级详情
    @SerializedName("validity")
    private String validity;
    @SerializedName("dayRankLink")
    private String dayRankLink; //排行榜
    /**
     * The list references here are stored and returned as given, with no copying or null check, so
     * a caller sees null when the key was absent.
     */
    @SerializedName("billboard")
    private List<BillboardItem> billboard;
    @SerializedName("headerTeacher")
    private List<HeaderTeacherInfo> headerTeacher;
    @SerializedName("tutor")
    private List<TutorInfo> tutor;

    /**
     * Returns null, not an empty array, when tutor is null or empty, so callers must check for
     * null. Otherwise the array holds the userIcon of the leading tutors in list order; for
     * example, five tutors give a length-3 array from indices 0 to 2. A null element in the list
     * would throw here, and a null userIcon is copied through as null.
     */
    public String[] getTutorIcons() {
        if(tutor == null || tutor.size() == 0){
            return null;
        }else {
            // Caps the count at three: a size of 4 gives 3, and a size of 2 stays 2.
            int size = tutor.size() > 3 ? 3 : tutor.size();
            String[] tutorIcons = new String[size];
            for (int i = 0; i < size; i++) {
                // Only tutor supplies icons here; headerTeacher is not consulted.
                tutorIcons[i] = tutor.get(i).getUserIcon();
            }

            return tutorIcons;
        }
    }

    public boolean isAllowBroughtBook() {
        return allowBroughtBook;
    }

    public void setAllowBroughtBook(boolean allowBroughtBook) {
        this.allowBroughtBook = allowBroughtBook;
    }

    public boolean isAllowDelay() {
        return allowDelay;
    }

    public void setAllowDelay(boolean allowDelay) {
        this.allowDelay = allowDelay;
    }

    public boolean isAllowLeave() {
        return allowLeave;
    }

    public void setAllowLeave(boolean allowLeave) {
        this.allowLeave = allowLeave;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public StatisticsInfo getStatisticsInfo() {
        return statisticsInfo;
    }

    public void setStatisticsInfo(StatisticsInfo statisticsInfo) {
        this.statisticsInfo = statisticsInfo;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public List<BillboardItem> getBillboard() {
        return billboard;
    }

    public void setBillboard(List<BillboardItem> billboard) {
        this.billboard = billboard;
    }

    public List<HeaderTeacherInfo> getHeaderTeacher() {
        return headerTeacher;
    }

    public void setHeaderTeacher(List<HeaderTeacherInfo> headerTeacher) {
        this.headerTeacher = headerTeacher;
    }

    public List<TutorInfo> getTutor() {
        return tutor;
    }

    public void setTutor(List<TutorInfo> tutor) {
        this.tutor = tutor;
    }

    public ExamInfo getExamInfo() {
        return examInfo;
    }

    public void setExamInfo(ExamInfo examInfo) {
        this.examInfo = examInfo;
    }

    public String getDayRankLink() {
        return dayRankLink;
    }

    public void setDayRankLink(String dayRankLink) {
        this.dayRankLink = dayRankLink;
    }

    /**
     * One notice, holding its text and its link, both as raw strings.
     */
    public static class BillboardItem implements Serializable {
        @SerializedName("bulletin")
        private String bulletin;
        @SerializedName("bulletinLink")
        private String bulletinLink;

        public String getBulletin() {
            return bulletin;
        }

        public void setBulletin(String bulletin) {
            this.bulletin = bulletin;
        }

        public String getBulletinLink() {
            return bulletinLink;
        }

        public void setBulletinLink(String bulletinLink) {
            this.bulletinLink = bulletinLink;
        }
    }

    /**
     * Holds finished counts next to their planned counterparts for today and for the week, as
     * separate ints. Nothing here relates the pairs, so any ratio or over-plan check is left to
     * callers.
     */
    public static class StatisticsInfo implements Serializable {

        @SerializedName("lessonsBehind")
        private int lessonsBehind;
        @SerializedName("todayFinishedCount")
        private int todayFinishedCount;
        @SerializedName("todayPlanFinishedCount")
        private int todayPlanFinishedCount;
        @SerializedName("weekFinishedDays")
        private int weekFinishedDays;
        @SerializedName("weekPlanFinishedDays")
        private int weekPlanFinishedDays;
        @SerializedName("yesterdayRank")
        private int yesterdayRank;
        /**
         * learningRate is kept as a String, not a number, so any arithmetic needs parsing first.
         */
        @SerializedName("learningRate")
        private String learningRate; //学习负载
        @SerializedName("learningStatisticsUrl")
        private String learningStatisticsUrl; //数据中心链接

        public String getLearningRate() {
            return learningRate;
        }

        public void setLearningRate(String learningRate) {
            this.learningRate = learningRate;
        }

        public String getLearningStatisticsUrl() {
            return learningStatisticsUrl;
        }

        public void setLearningStatisticsUrl(String learningStatisticsUrl) {
            this.learningStatisticsUrl = learningStatisticsUrl;
        }

        public int getLessonsBehind() {
            return lessonsBehind;
        }

        public void setLessonsBehind(int lessonsBehind) {
            this.lessonsBehind = lessonsBehind;
        }

        public int getTodayFinishedCount() {
            return todayFinishedCount;
        }

        public void setTodayFinishedCount(int todayFinishedCount) {
            this.todayFinishedCount = todayFinishedCount;
        }

        public int getTodayPlanFinishedCount() {
            return todayPlanFinishedCount;
        }

        public void setTodayPlanFinishedCount(int todayPlanFinishedCount) {
            this.todayPlanFinishedCount = todayPlanFinishedCount;
        }

        public int getWeekFinishedDays() {
            return weekFinishedDays;
        }

        public void setWeekFinishedDays(int weekFinishedDays) {
            this.weekFinishedDays = weekFinishedDays;
        }

        public int getWeekPlanFinishedDays() {
            return weekPlanFinishedDays;
        }

        public void setWeekPlanFinishedDays(int weekPlanFinishedDays) {
            this.weekPlanFinishedDays = weekPlanFinishedDays;
        }

        public int getYesterdayRank() {
            return yesterdayRank;
        }

        public void setYesterdayRank(int yesterdayRank) {
            this.yesterdayRank = yesterdayRank;
        }
    }

    /**
     * This class has the same three keys and shape as TutorInfo, but it is a separate type, so one
     * cannot be passed where the other is expected.
     */
    public static class HeaderTeacherInfo implements Serializable {

        @SerializedName("userIcon")
        private String userIcon;
        @SerializedName("userId")
        private int userId;
        @SerializedName("userName")
        private String userName;

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Within this file, only userIcon is read, by getTutorIcons.
     */
    public static class TutorInfo implements Serializable {

        @SerializedName("userIcon")
        private String userIcon;
        @SerializedName("userId")
        private int userId;
        @SerializedName("userName")
        private String userName;

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    public static class ExamInfo implements Serializable {
        private String title;
        private int    score;
        private boolean passed;
        private boolean finished;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public boolean isPassed() {
            return passed;
        }

        public void setPassed(boolean passed) {
            this.passed = passed;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }
}
