/*
 * Gson-mapped calendar data: a list of per-date summaries plus the last reserved date as a string.
 * SummaryListBean carries one date's flags and two status codes, and TaskModuleWeekCalendarModel
 * reuses it for its own list. Accessors are plain, so a missing JSON key leaves a boolean false,
 * an int 0 and a String or list null.
 */
package com.quavivik.hjclass.taskmodule.classmainpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TaskModuleCalendarModel implements Serializable {

    @SerializedName("summaryList")
    private List<SummaryListBean> summaryList;
    private String lastReservedDate;

    public List<SummaryListBean> getSummaryList() {
        return summaryList;
    }

    public void setSummaryList(List<SummaryListBean> summaryList) {
        this.summaryList = summaryList;
    }

    public String getLastReservedDate() {
        return lastReservedDate;
    }

    public void setLastReservedDate(String lastReservedDate) {
        this.lastReservedDate = lastReservedDate;
    }

    /**
     * The list is printed through its own toString, and SummaryListBean does not override
     * toString, so each entry shows as its class name and hash code.
     */
    @Override
    public String toString() {
        return "TaskModuleCalendarModel{" +
                "summaryList=" + summaryList +
                ", lastReservedDate='" + lastReservedDate + '\'' +
                '}';
    }

    public static class SummaryListBean implements Serializable{

        @SerializedName("date")
        private String date;
        /**
         * The key is pinned to isActive while the accessors are named isActive() and setActive(),
         * so the annotation must stay if the field is renamed.
         */
        @SerializedName("isActive")
        private boolean isActive;

        @SerializedName("taskStatus")
        private int taskStatus; // 当天的任务状态

        @SerializedName("dateStatus")
        private int dateStatus; // 日历上显示的日期状态

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean active) {
            isActive = active;
        }

        /**
         *  当天的任务状态
         */
        public int getTaskStatus() {
            return taskStatus;
        }

        /**
         *  日历上显示的日期状态
         */
        public int getDateStatus() {
            return dateStatus;
        }

        public void setDateStatus(int dateStatus) {
            this.dateStatus = dateStatus;
        }

        /**
         *  当天的任务状态
         */
        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        @SerializedName("hasLive")
        private boolean hasLive;

        /**
         * 直播tag字段
         */
        public boolean isHasLive() {
            return hasLive;
        }

        /**
         * 直播tag字段
         */
        public void setHasLive(boolean hasLive) {
            this.hasLive = hasLive;
        }
    }
}
