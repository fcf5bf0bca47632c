/*
 * Holds a class's current study period: begin, end and system time, the time-left text, counts of
 * reserved and reservable lessons, the rule text and a delay flag, all behind getters and setters.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class SpokenPeriodInfo implements Serializable{
    private String beginTime;
    private String endTime;
    private String systemTime;
    private String leftTimeDesc;
    private int reservedCount;
    private int canReserveCount;
    private String ruleDescription;
    private boolean isDelay;

    /**
     * The accessors are isDelay() and setDelay(boolean), so bean introspection sees a property
     * named delay rather than isDelay.
     */
    public boolean isDelay() {
        return isDelay;
    }

    public void setDelay(boolean delay) {
        isDelay = delay;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * The reserved and reservable counts are independent ints; nothing here checks that either is
     * non-negative or relates one to the other.
     */
    public int getCanReserveCount() {
        return canReserveCount;
    }

    public void setCanReserveCount(int canReserveCount) {
        this.canReserveCount = canReserveCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLeftTimeDesc() {
        return leftTimeDesc;
    }

    public void setLeftTimeDesc(String leftTimeDesc) {
        this.leftTimeDesc = leftTimeDesc;
    }

    public int getReservedCount() {
        return reservedCount;
    }

    public void setReservedCount(int reservedCount) {
        this.reservedCount = reservedCount;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

}
