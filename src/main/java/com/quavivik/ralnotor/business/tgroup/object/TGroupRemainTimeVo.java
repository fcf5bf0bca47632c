package com.quavivik.ralnotor.business.tgroup.object;

/** A push reminding a time-limited live of its end: type 1 tells the remaining time (remindStopTime), type 2 a countdown (countDownStopTime). */
public class TGroupRemainTimeVo {
    private int remindType;
    private String remindStopTime;
    private String countDownStopTime;

    public TGroupRemainTimeVo(int remindType, String remindStopTime, String countDownStopTime) {
        this.remindType = remindType;
        this.remindStopTime = remindStopTime;
        this.countDownStopTime = countDownStopTime;
    }

    public int getRemindType() {
        return remindType;
    }

    public String getRemindStopTime() {
        return remindStopTime;
    }

    public String getCountDownStopTime() {
        return countDownStopTime;
    }
}
