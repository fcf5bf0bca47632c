package com.quavivik.ralnotor.model.business;

/** A time-limited live's usable time as the live timer tells it: the whole available time and what remains, in seconds. */
public class GroupLiveUsableTimeVo {
    private long availableTime;
    private long remainingAvailableTime;

    public GroupLiveUsableTimeVo(long availableTime, long remainingAvailableTime) {
        this.availableTime = availableTime;
        this.remainingAvailableTime = remainingAvailableTime;
    }

    public long getAvailableTime() {
        return availableTime;
    }

    public long getRemainingAvailableTime() {
        return remainingAvailableTime;
    }
}
