/*
 * Represents one reserved class with its schedule, teacher, room, status and reservation ids, all
 * private behind getters and setters. Three display strings are derived lazily from the raw times:
 * beginTimeStr and endTimeStr use TIME_FORMAT, and date uses DATE_FORMAT with beginTime. Each
 * derived string is computed on first read and kept, and setters can preset it. Unlike most beans
 * here it does not implement Serializable.
 */
package com.quavivik.hjclass.network.model;

import android.text.TextUtils;

import java.util.ArrayList;

import o.DateUtils;

public class ReservationClassItemBean {
    /**
     * 课程开始结束的时间字符串格式
     */
    public final static String TIME_FORMAT = "HH:mm";

    /**
     * A single M or d means the month and day are printed without leading zeros.
     */
    public final static String DATE_FORMAT = "yyyy-M-d";

    /**
     * 课程开始时间
     */
    private String beginTime;

    /**
     * 开始时间字符串
     */
    private String beginTimeStr;

    /**
     * 结束时间字符串
     */
    private String endTimeStr;

    /**
     * cancelReservation
     */
    private boolean cancelReservation;

    /**
     * ccRoomId
     */
    private String ccRoomId;

    /**
     * classCoverUrl
     */
    private String classCoverUrl;

    /**
     * classId
     */
    private String classId;

    /**
     * className
     */
    private String className;

    /**
     * endTime
     */
    private String endTime;

    /**
     * isEvaluate
     */
    private boolean isEvaluate;

    /**
     * lessonId
     */
    private int lessonId;

    /**
     * lessonName
     */
    private String lessonName;

    /**
     * locationType
     */
    private int locationType;

    /**
     * reservationId
     */
    private String reservationId;

    /**
     * reserveVersion
     */
    private String reserveVersion;

    /**
     * scheduleId
     */
    private int scheduleId;

    /**
     * status
     */
    private int status;

    /**
     * teacherAvatarUrl
     */
    private String teacherAvatarUrl;

    /**
     * teacherId
     */
    private int teacherId;

    /**
     * teacherName
     */
    private String teacherName;

    /**
     * ocs 课程列表
     */
    private ArrayList<OcsReviewLessonBean> ocsLessons;

    /**
     * evaluationUrl
     */
    private String evaluationUrl;

    /**
     * nationality
     */
    private String nationality;

    /**
     * 日期字符串
     */
    private String date;

    /**
     * 需要预约
     */
    private boolean needReservation;

    /**
     * 具有套餐类型
     */
    private boolean hasPackageModel;

    /**
     * viewType
     */
    private int viewType;

    /**
     * viewType is a plain int with no meaning assigned here; ReservationClassListBean.cloneBean
     * copies it.
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Formats beginTime with TIME_FORMAT and caches the result. HH is 24-hour, so a start at 9:05
     * pm renders as "21:05". If the formatter returns null or empty, it is called again on every
     * read.
     */
    public String getBeginTimeStr() {
        if (TextUtils.isEmpty(beginTimeStr)) {
            beginTimeStr = DateUtils.formatTime(beginTime, TIME_FORMAT);
        }
        return beginTimeStr;
    }

    /**
     * Same lazy caching as getBeginTimeStr, applied to endTime.
     */
    public String getEndTimeStr() {
        if (TextUtils.isEmpty(endTimeStr)) {
            endTimeStr = DateUtils.formatTime(endTime, TIME_FORMAT);
        }
        return endTimeStr;
    }

    /**
     * The date comes from beginTime, not endTime, so a class running past midnight shows its start
     * day.
     */
    public String getDate() {
        if (TextUtils.isEmpty(date)) {
            date = DateUtils.formatTime(beginTime, DATE_FORMAT);
        }
        return date;
    }

    public String getBeginTime() {
        return beginTime;
    }

    /**
     * This does not reset beginTimeStr or date; once they are cached, they keep the old value.
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public boolean isCancelReservation() {
        return cancelReservation;
    }

    public void setCancelReservation(boolean cancelReservation) {
        this.cancelReservation = cancelReservation;
    }

    public String getCcRoomId() {
        return ccRoomId;
    }

    public void setCcRoomId(String ccRoomId) {
        this.ccRoomId = ccRoomId;
    }

    public String getClassCoverUrl() {
        return classCoverUrl;
    }

    public void setClassCoverUrl(String classCoverUrl) {
        this.classCoverUrl = classCoverUrl;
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

    public String getEndTime() {
        return endTime;
    }

    /**
     * This does not reset endTimeStr; once cached, it keeps the old value.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * isIsEvaluate/setIsEvaluate and isEvaluate/setEvaluate both read and write the same
     * isEvaluate field.
     */
    public boolean isIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(boolean isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public String getReserveVersion() {
        return reserveVersion;
    }

    public void setReserveVersion(String reserveVersion) {
        this.reserveVersion = reserveVersion;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTeacherAvatarUrl() {
        return teacherAvatarUrl;
    }

    public void setTeacherAvatarUrl(String teacherAvatarUrl) {
        this.teacherAvatarUrl = teacherAvatarUrl;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Returns the stored list reference itself, so callers share it.
     */
    public ArrayList<OcsReviewLessonBean> getOcsLessons() {
        return ocsLessons;
    }

    /**
     * Stores the reference as is. cloneBean relies on this, so copies share the same list.
     */
    public void setOcsLessons(ArrayList<OcsReviewLessonBean> ocsLessons) {
        this.ocsLessons = ocsLessons;
    }

    public String getEvaluationUrl() {
        return evaluationUrl;
    }

    public void setEvaluationUrl(String evaluationUrl) {
        this.evaluationUrl = evaluationUrl;
    }

    public boolean isEvaluate() {
        return isEvaluate;
    }

    public void setEvaluate(boolean evaluate) {
        isEvaluate = evaluate;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public boolean isNeedReservation() {
        return needReservation;
    }

    public void setNeedReservation(boolean needReservation) {
        this.needReservation = needReservation;
    }

    public boolean isHasPackageModel() {
        return hasPackageModel;
    }

    public void setHasPackageModel(boolean hasPackageModel) {
        this.hasPackageModel = hasPackageModel;
    }

    /**
     * Presetting a non-empty date stops getDate from deriving one from beginTime.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * A non-empty preset value stops getBeginTimeStr from formatting beginTime.
     */
    public void setBeginTimeStr(String beginTimeStr) {
        this.beginTimeStr = beginTimeStr;
    }

    /**
     * A non-empty preset value stops getEndTimeStr from formatting endTime.
     */
    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }
}
