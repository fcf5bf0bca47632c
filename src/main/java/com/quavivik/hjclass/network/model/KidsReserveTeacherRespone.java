/*
 * Holds one page of teachers for a lesson, along with the total page count and the current page
 * number. Each teacher entry can work out whether the teacher is foreign by checking the country
 * name against the application's localized "china" string. That check depends on the application
 * context being available.
 */
package com.quavivik.hjclass.network.model;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 预约当前课的老师信息
 */

public class KidsReserveTeacherRespone implements Serializable{

    /**
     * 本节课的老师信息
     */
    public List<TeacherInfo> teacherList;
    /**
     * 总的页数
     */
    public int totaPageNumber;

    /**
     * 当前页
     */
    public int pageNumber;

    /**
     * Per-teacher record; the follow flag and scheduled count are primitives, so a missing value
     * reads as false or 0.
     */
    public static class TeacherInfo implements Serializable{
        /**
         * 对应Kids的老师
         */
        public String teacherId;

        /**
         * 老师昵称
         */
        public String teacherNickName;

        /**
         * 老师的国家
         */
        public String countryName;

        /**
         * 老师头像
         */
        public String avatarUrl;

        /**
         * 老师是否已关注
         */
        public boolean hasFollowed;

        /**
         * 老师已经被安排的课次
         */
        public int scheduledCount;

        /**
         * 根据老师的国家判断是否为外教
         */
        public boolean isForeignTeacher() {
            // Without a context the string resource can't be read, so the teacher is treated as
            // not foreign rather than risking a null dereference.
            if (MainApplication.getContext() == null) {
                return false;
            }
            // The comparison is an exact String.equals on the resource value, so a null
            // countryName, or any spelling that differs from it, counts as foreign.
            return !MainApplication.getContext().getString(R.string.china).equals(countryName);
        }
    }
}
