/*
 * Describes one period class: begin and end time strings plus counts of reservable and reserved
 * sessions. The four Gson-mapped fields go through plain accessors. isInSection parses the two
 * time strings with DateUtils.parseTime and caches the results, then tests whether a given value
 * falls inside the range, ends included.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import o.DateUtils;

public class PeriodInfoBean implements Serializable {
    /**
     * 期数课开课时间
     */
    @SerializedName("beginTime")
    private String beginTime;
    /**
     * 可约几节
     */
    @SerializedName("canReserveCount")
    private int canReserveCount;
    /**
     * 期数课结束时间
     */
    @SerializedName("endTime")
    private String endTime;
    /**
     * 已经预约了几节
     */
    @SerializedName("reservedCount")
    private int reservedCount;


    /**
     * -1 marks a bound not yet parsed. If parseTime itself returns -1, the parse is simply
     * repeated on the next call.
     */
    private long mBeginDate = -1;
    private long mEndDate = -1;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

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

    public int getReservedCount() {
        return reservedCount;
    }

    public void setReservedCount(int reservedCount) {
        this.reservedCount = reservedCount;
    }

    /**
     * Parsing happens lazily on the first call. Once cached, the bounds stay fixed: setBeginTime
     * and setEndTime do not clear them.
     */
    public boolean isInSection(long date) {
        if (mBeginDate == -1) {
            mBeginDate = DateUtils.parseTime(beginTime);
        }
        if (mEndDate == -1) {
            mEndDate = DateUtils.parseTime(endTime);
        }
        // Both ends are inclusive. For example, with bounds 1000 and 2000, the inputs 1000 and
        // 2000 both return true, while 2001 returns false.
        return date >= mBeginDate && date <= mEndDate;
    }
}
