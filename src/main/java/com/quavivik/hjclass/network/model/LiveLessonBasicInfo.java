/*
 * Holds the display data for one live lesson. This covers its time period, status as both a name
 * and a code, room number, name and link, download state and progress, and reservation and replay
 * ids. The canCancel field is read from and written to the JSON key "isCanCancel" through Gson's
 * @SerializedName.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 直播课 lesson Bean
 */
public class LiveLessonBasicInfo implements Serializable {

    /**
     * 直播时段
     */
    public String livePeriod;
    /**
     * The status arrives both as display text and as an int code; nothing here keeps the two in
     * sync.
     */
    public String liveStatusName;
    public int liveStatus;

    /**
     * 直播间的房间号
     */
    public int locationId;

    /**
     * 课程名
     */
    public String lessonName;

    /**
     * 直播间链接
     */
    public String liveLink;

    /**
     * 下载状态
     */
    public int downloadStatus;

    /**
     * 下载进度
     */
    public int progress;

    /**
     * reservationId
     */
    public String reservationId;

    /**
     * 回放id
     */
    public int reviewId;
    
    /**
     * 是否能取消预约
     */
    @SerializedName("isCanCancel")
    public boolean canCancel;
}
