/*
 * Serializable bean holding a check-in challenge activity's timing, description, id and status as
 * public strings.
 */
package com.quavivik.hjclass.checkin.bean;

import java.io.Serializable;

public class ChallengeActivityInfoBean implements Serializable {
    public String beginTime;
    /**
     * 倒计时天数
     */
    public String countDownDays;
    /**
     * 活动描述
     */
    public String description;
    /**
     * 结束时间
     */
    public String endTime;
    /**
     * 打卡挑战活动id
     */
    public String id;
    /**
     * 状态
     */
    public String status;

    /**
     * True only when status is exactly "2"; a null or any other value gives false.
     */
    public boolean isBeginning() {
        return "2".equals(status);
    }
}
