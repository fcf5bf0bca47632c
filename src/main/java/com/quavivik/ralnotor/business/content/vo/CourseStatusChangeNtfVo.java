package com.quavivik.ralnotor.business.content.vo;

import o.KeepModel;

/**
 * 课程状态变更通知
 */
@KeepModel
public class CourseStatusChangeNtfVo {

    /**
     * There is no no-arg constructor, so both values must be supplied when an instance is created;
     * the setters still allow later changes.
     */
    private long mCourseId;
    private int mCourseStatus;

    /**
     * The parameters share the field names, so the this. qualifier is required. Without it, each
     * parameter would be assigned to itself and the fields would stay 0.
     */
    public CourseStatusChangeNtfVo(long mCourseId, int mCourseStatus) {
        this.mCourseId = mCourseId;
        this.mCourseStatus = mCourseStatus;
    }

    /**
     * Getter method for property <tt>mCourseId</tt>.
     *
     * @return property value of mCourseId
     */
    public long getCourseId() {
        return mCourseId;
    }

    /**
     * Setter method for property <tt>mCourseId</tt>.
     *
     * @param mCourseId value to be assigned to property mCourseId
     */
    public void setCourseId(long mCourseId) {
        this.mCourseId = mCourseId;
    }

    /**
     * Getter method for property <tt>mCourseStatus</tt>.
     *
     * @return property value of mCourseStatus
     */
    public int getCourseStatus() {
        return mCourseStatus;
    }

    /**
     * Setter method for property <tt>mCourseStatus</tt>.
     *
     * @param mCourseStatus value to be assigned to property mCourseStatus
     */
    public void setCourseStatus(int mCourseStatus) {
        this.mCourseStatus = mCourseStatus;
    }
}
