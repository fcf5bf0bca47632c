/*
 * Serializable result of a successful task submission: two cover icons, a weekly finished-day
 * count and needed-day count, a level, a growth value kept as a String, and the users who
 * finished, each a FinishedUsersBean. Accessors are plain and unvalidated. The two day counts are
 * independent ints, and nothing checks the finished count against the needed count.
 */
package com.quavivik.hjclass.taskmodule.classmainpage.model;

import java.io.Serializable;
import java.util.List;

public class TaskModuleSubmitSuccessReturnBean implements Serializable {

    private String coverBigIcon;
    private String coverSmallIcon;
    private int finishedDaysThisWeek;
    /**
     * Two accessor pairs, isWeekFinished()/setWeekFinished and
     * isIsWeekFinished()/setIsWeekFinished, read and write this same field, so either pair sees
     * changes made through the other.
     */
    private boolean isWeekFinished;
    private int level;
    private int needFinishDaysThisWeek;
    /**
     * growthValue is a String, so callers must parse it before any arithmetic.
     */
    private String growthValue;
    /**
     * The list reference is stored and returned as given, and is null when never set.
     */
    private List<FinishedUsersBean> finishedUsers;


    public String getCoverBigIcon() {
        return coverBigIcon;
    }

    public void setCoverBigIcon(String coverBigIcon) {
        this.coverBigIcon = coverBigIcon;
    }

    public String getCoverSmallIcon() {
        return coverSmallIcon;
    }

    public String getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(String growthValue) {
        this.growthValue = growthValue;
    }

    public boolean isWeekFinished() {
        return isWeekFinished;
    }

    public void setWeekFinished(boolean weekFinished) {
        isWeekFinished = weekFinished;
    }

    public void setCoverSmallIcon(String coverSmallIcon) {
        this.coverSmallIcon = coverSmallIcon;
    }

    public int getFinishedDaysThisWeek() {
        return finishedDaysThisWeek;
    }

    public void setFinishedDaysThisWeek(int finishedDaysThisWeek) {
        this.finishedDaysThisWeek = finishedDaysThisWeek;
    }

    public boolean isIsWeekFinished() {
        return isWeekFinished;
    }

    public void setIsWeekFinished(boolean isWeekFinished) {
        this.isWeekFinished = isWeekFinished;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNeedFinishDaysThisWeek() {
        return needFinishDaysThisWeek;
    }

    public void setNeedFinishDaysThisWeek(int needFinishDaysThisWeek) {
        this.needFinishDaysThisWeek = needFinishDaysThisWeek;
    }

    public List<FinishedUsersBean> getFinishedUsers() {
        return finishedUsers;
    }

    public void setFinishedUsers(List<FinishedUsersBean> finishedUsers) {
        this.finishedUsers = finishedUsers;
    }

    /**
     * One user who finished the task; praiseStatus is a raw int code whose values are not
     * interpreted here.
     */
    public static class FinishedUsersBean implements Serializable{
        private int praiseStatus;
        private String userFavicon;
        private int userId;
        private String userName;

        public int getPraiseStatus() {
            return praiseStatus;
        }

        public void setPraiseStatus(int praiseStatus) {
            this.praiseStatus = praiseStatus;
        }

        public String getUserFavicon() {
            return userFavicon;
        }

        public void setUserFavicon(String userFavicon) {
            this.userFavicon = userFavicon;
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
}
